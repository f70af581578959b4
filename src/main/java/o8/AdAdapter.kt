/*
 * Base class that each ad platform extends to plug into the engine. Initialization reports its
 * outcome through a callback that receives the adapter itself and a success flag. The per-config
 * factories then build ad results, loaders, rewarded fetchers and, optionally, banners.
 */
package o8

import android.app.Activity
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import org.json.JSONException
import banner.ActivityAdResult
import r8.AdInstance
import interstitial.AdLoader
import rewarded.AbstractRewardedAd

/**
 * 广告平台适配器基类
 * 每个广告平台都需要实现此类以提供统一的广告操作接口
 */
abstract class AdAdapter {


    abstract val adPlatform : AdPlatform

    /**
     * 初始化平台
     */
    @Throws(JSONException::class)
    abstract fun initialize(profile: AdsProfile, callback: (AdAdapter, Boolean) -> Unit)

    /**
     * 创建并初始化一个广告实例封装
     *
     * @param activity 当前Activity上下文
     * @param adConfig AdUnit配置
     */
    abstract fun createAd(activity: Activity, adConfig: AdConfig): ActivityAdResult?

    /**
     * 创建一个横幅广告实例
     *
     * @return 横幅广告实例，如果不支持则返回null
     */
    open fun createBanner(adConfig: AdConfig): AdInstance? {
        // Platforms without banner support keep this default, and callers receive null.
        return null
    }

    /**
     * 根据广告配置创建新的加载器实例
     *
     * @param adConfig 广告配置
     * @return 加载器实例
     */
    abstract fun createLoader(adConfig: AdConfig): AdLoader

    /**
     * 根据广告配置创建新的实例
     */
    abstract fun createFetcher(adConfig: AdConfig): AbstractRewardedAd


    /**
     * The default reports success without loading anything, so adapters that don't override it
     * never fail here.
     */
    open fun loadDefault(adType: AdType, adConfig: AdConfig): Result<Unit> {
        return Result.success(Unit)
    }
}
