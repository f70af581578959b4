/*
 * Keeps one engine instance per ad kind and configuration hash, built lazily through
 * StrategyManager and found later by the same integer key. Each getOrCreate method looks up its
 * SparseArray by config.hashCode() and calls the factory only on a miss. It caches a non-null
 * result; a null from the factory is returned uncached, so the next call tries again. releaseAll
 * empties four of the five arrays and can first call a method on each cached instance.
 */
package guru.ads.fusion.utils

import android.app.Activity
import android.util.SparseArray
import androidx.core.util.forEach
import appopen.AppOpenAdWrapper
import app.ads.state.AdStateMachine
import nativeengine.NativeAdEngine
import guru.ads.fusion.engine.AdEngineConfig
import guru.ads.fusion.engine.StrategyManager
import ads.controller.InterstitialAdEngine
import app.ads.showstrategy.ShowStrategy

/**
 * Cache helper that manages fusion ad-type specific instances.
 *
 * Instances are keyed by the hash code of their [AdEngineConfig], so that callers sharing the
 * same configuration reuse existing instances instead of re-instantiating them.
 */
class AdCache(private val engineManager: StrategyManager) {

    /**
     * Keyed by AdEngineConfig.hashCode(), so two different configs with equal hashes share a slot
     * and both get the first instance cached there.
     */
    private val interstitialEngines = SparseArray<InterstitialAdEngine>()
    private val nativeEngines = SparseArray<NativeAdEngine>()
    private val rewardedEngines = SparseArray<ShowStrategy>()
    private val bannerEngines = SparseArray<AdStateMachine>()
    private val appOpenEngines = SparseArray<AppOpenAdWrapper>()

    /**
     * Clears all caches except [nativeEngines].
     *
     * @param releaseInstantiated if `true`, each cached instance is released before the caches
     * are cleared.
     */
    fun releaseAll(releaseInstantiated: Boolean) {
        when (releaseInstantiated) {
            true -> {
                // The instance calls run before the arrays are cleared, because after clear these
                // instances can no longer be reached from this cache.
                bannerEngines.forEach { _, v -> v.releaseIfInitialized() }
                appOpenEngines.forEach { _, v -> v.releaseIfInitialized() }
                interstitialEngines.forEach { _, v -> v.destroy() }
                rewardedEngines.forEach { _, v -> v.destroyIfInitialized() }
            }
            else -> {}
        }
        // nativeEngines is left as is, so native engines stay cached and findNativeEngine keeps
        // returning them after releaseAll.
        bannerEngines.clear()
        appOpenEngines.clear()
        interstitialEngines.clear()
        rewardedEngines.clear()
    }

    /**
     * Returns the cached instance for [config], creating and caching it if needed.
     */
    fun getOrCreateBannerEngine(
        activity: Activity,
        config: AdEngineConfig
    ): AdStateMachine? {
        // The hash is computed once for both lookup and put, so the stored key is the id that
        // findBannerEngine expects.
        val configHashCode = config.hashCode()
        // Example: a config hashing to 42 misses on the first call, the new instance is stored at
        // 42, and a second call returns that same instance without calling the factory.
        return bannerEngines.get(configHashCode) ?: engineManager.createBannerAdEngine(activity, config)
            ?.apply { bannerEngines.put(configHashCode, this) }
    }

    /**
     * hashCode is called for both lookup and put here, so the config's hash must not change in
     * between.
     */
    fun getOrCreateNativeEngine(
        config: AdEngineConfig
    ): NativeAdEngine? = nativeEngines.get(config.hashCode())
        ?: engineManager.createFullscreenNativeAdEngine(config)
            ?.apply { nativeEngines.put(config.hashCode(), this) }

    fun getOrCreateInterstitialEngine(
        config: AdEngineConfig
    ): InterstitialAdEngine? = interstitialEngines.get(config.hashCode())
        ?: engineManager.createInterstitialAdEngine(config)
            ?.apply { interstitialEngines.put(config.hashCode(), this) }

    fun getOrCreateRewardedEngine(
        config: AdEngineConfig
    ): ShowStrategy? = rewardedEngines.get(config.hashCode())
        ?: engineManager.createRewardedAdEngine(config)
            ?.apply { rewardedEngines.put(config.hashCode(), this) }

    /**
     * The id must be the config hash used when the instance was created; an unknown id returns
     * null.
     */
    fun findBannerEngine(engineId: Int): AdStateMachine? = bannerEngines.get(engineId)
    fun findNativeEngine(engineId: Int): NativeAdEngine? = nativeEngines.get(engineId)
    fun findInterstitialEngine(engineId: Int): InterstitialAdEngine? = interstitialEngines.get(engineId)
    fun findRewardedEngine(engineId: Int): ShowStrategy? = rewardedEngines.get(engineId)
}
