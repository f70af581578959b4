/*
 * Runs a client-side auction on a background coroutine scope: each load retires the previous slot,
 * asks every bidder in turn for a bid, marks the highest price as won, and builds and loads an ad
 * from it. Failures are reported once, on the main thread. A generation counter ties each
 * coroutine to the load that started it, so a superseded coroutine stops at its checkpoints before
 * storing or reporting anything. The cached ad and winning bid are shared between that coroutine
 * and callers of clear, testAd and release, and are only touched under the instance's monitor.
 */
package bidding

import valvabex.LoadAdError
import valvabex.NoAdAvailableError
import o8.AdConfig
import o8.AdError
import o8.AdListener
import o8.LoadFailedInfo
import adformat.FullscreenAd
import request.LoadRequest
import guru.ads.fusion.clientbidding.ClientBiddingSpec
import guru.ads.fusion.engine.AdType
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * 依次向各家 [ClientBiddingSpec] 请求出价，比较价格，挑选最高出价生成一个真实广告。
 *
 * 「发出一次出价」这一步委托给 [biddingAdsSdk]（[FusionBiddingAdsSdk]），由胜出出价构建类型化广告则委托给
 * [load] 的 `obtainAd`。
 *
 * - [load]：安装新一轮槽位（取消在途工作、释放旧广告、递增槽位代次），逐个请求全部 bidder，挑胜者
 *   （`maxByOrNull`），通过 `obtainAd` 构建真实广告，绑定 `listener` 后加载。
 * - [testAd]：仅当缓存的胜出真实广告满足 `block` 时返回 true。
 * - [clear]：清空当前槽位缓存的出价与广告。
 * - [cancel]：取消在途工作并销毁广告。
 *
 * 加载失败时通过 [buildLoadFailedInfo] 把 [AdError] 转成 [LoadFailedInfo]，再投递 `onLoadFailed`。
 */
internal class ClientBiddingAuctioneer<T : FullscreenAd<*>>(
    private val biddingAdsSdk: FusionBiddingAdsSdk,
    private val adConfig: AdConfig,
    private val buildLoadFailedInfo: (AdError) -> LoadFailedInfo,
) {
    private val tag: String = "ClientBiddingAuctioneer"

    /**
     * Holds the coroutine of the latest load; release cancels it and resets it to null before a
     * new one is launched.
     */
    private var job: Job? = null
    /**
     * SupervisorJob keeps one failed load coroutine from cancelling the scope, so later loads can
     * still launch on it.
     */
    private val scope = CoroutineScope(SupervisorJob().plus(Dispatchers.Default))

    /**
     * Bumped by every release; a load coroutine compares its captured value at each checkpoint.
     * For example, load A gets 1 and a second load makes it 2, so A's checks fail and A quits
     * silently.
     */
    private val generation = AtomicInteger(0)
    private fun isCurrentGeneration(value: Int): Boolean = generation.get() == value
    private var winningBid: BidResponse? = null
    private var ad: T? = null

    /**
     * 清除缓存的胜出出价和真实广告并解绑其监听，不销毁广告，也不取消在途工作。
     */
    fun clear() {
        synchronized(this@ClientBiddingAuctioneer) {
            // Unbinding first means the dropped ad is no longer tied to the caller's listener.
            ad?.setListener(null)
            ad = null
            winningBid = null
        }
    }

    /**
     * 调用方销毁时的收尾动作：取消在途工作，并销毁一切已构建的真实广告。
     */
    fun cancel() {
        release(destroyAd = true)
    }

    /**
     * 在自有的 scope 上逐个请求所有 [ClientBiddingSpec]、比较出价、加载胜出者。
     *
     * @param adType    本轮对应的 Fusion [AdType]，随 [BiddingRequest] 传给各 bidder
     * @param request   调用方携带的本轮请求；其中的底价优先，没有时回退到 [adConfig] 的默认底价
     * @param listener  绑在新建广告上的展示生命周期监听
     * @param obtainAd  由胜出出价构建真实广告
     * @param onLoadFailed 加载失败时在主线程上回调
     * @return 触发了加载则返回 true
     */
    fun load(
        adType: AdType,
        request: LoadRequest?,
        listener: AdListener,
        obtainAd: (BidResponse, AdConfig) -> T,
        onLoadFailed: (LoadFailedInfo) -> Unit,
    ): Boolean {
        // Retires the previous slot, destroying its ad, and takes the generation number this
        // coroutine must still hold to publish results.
        val currentGeneration = release(destroyAd = true)

        job = scope.launch {
            // Shared by every failure path of this coroutine, so onLoadFailed fires at most once
            // per load.
            val reported = Ref.BooleanRef()
            runCatching {
                // 逐个请求各家 bidder；请求失败的被丢弃。
                val bids = biddingAdsSdk.getBidders(adConfig).mapNotNull { spec ->
                    runCatching {
                        // Any exception from this bidder yields null and drops it, so the round
                        // fails only when no bidder returns a bid.
                        val floor = request?.floorPrice ?: adConfig.requiredDefaultFloorPrice
                        biddingAdsSdk.bid(spec, BiddingRequest(adType = adType, floorPrice = floor))
                    }.getOrNull()
                }

                // Bidding can take time; if another load or cancel bumped the generation
                // meanwhile, the results are abandoned without any report.
                if (!isCurrentGeneration(currentGeneration) || !isActive) return@launch

                // maxByOrNull keeps the first maximum, so ties go to the earlier bidder in
                // getBidders order. With prices 2.0, 3.5, 3.5, the second bidder wins.
                val winner = bids.maxByOrNull { bid -> bid.price }
                if (winner == null) {
                    dispatchLoadFailed(
                        generation = currentGeneration,
                        reported = reported,
                        onLoadFailed = onLoadFailed,
                        error = NoAdAvailableError(),
                        reason = "no_winner",
                    )
                    return@launch
                }
                // Each collected bid learns its outcome: only the winner, compared by identity,
                // gets setWon(true).
                bids.forEach { it.setWon(it === winner) }
                val ad = obtainAd(
                    winner,
                    adConfig,
                )
                // Winner, ad and listener are published together, so testAd and clear never see a
                // half-installed slot.
                synchronized(this@ClientBiddingAuctioneer) {
                    // The ad was built after the last check, so a superseded round destroys it here
                    // rather than caching an ad no load owns. The check holds the lock that release
                    // takes after bumping the generation, so no release slips in before publishing.
                    if (!isCurrentGeneration(currentGeneration) || !isActive) {
                        ad.destroy()
                        return@launch
                    }
                    winningBid = winner
                    this@ClientBiddingAuctioneer.ad = ad
                    ad.setListener(
                        listener
                    )
                }
                // A false return means the ad did not start loading; clearing the slot keeps
                // testAd from matching it, and the ad is destroyed. A round retired meanwhile has
                // had its ad taken and destroyed by release, and reports nothing.
                if (!ad.load(request) && isCurrentGeneration(currentGeneration)) {
                    clear()
                    ad.destroy()
                    dispatchLoadFailed(
                        generation = currentGeneration,
                        reported = reported,
                        onLoadFailed = onLoadFailed,
                        error = LoadAdError(),
                        reason = "real_ad_load_false",
                    )
                }
            }.onFailure { e ->
                if (isCurrentGeneration(currentGeneration) && isActive) {
                    // Only the current, still-active round reports; an exception in a cancelled or
                    // superseded coroutine, including its cancellation, is swallowed. An ad this
                    // round already cached is destroyed once cleared.
                    val built = synchronized(this@ClientBiddingAuctioneer) { ad }
                    clear()
                    built?.destroy()
                    dispatchLoadFailed(
                        generation = currentGeneration,
                        reported = reported,
                        onLoadFailed = onLoadFailed,
                        error = LoadAdError(message = e.message ?: "Fusion bidding load failed", cause = e),
                        reason = "coroutine_exception",
                    )
                }
            }
        }
        // Returns as soon as the coroutine is launched; the auction's outcome arrives only through
        // the listener or onLoadFailed.
        return true
    }

    /**
     * 当缓存的胜出真实广告满足 [block] 时返回 true（调用方的实际展示）。
     */
    fun testAd(block: (T) -> Boolean): Boolean {
        var result: Boolean = false
        synchronized(this@ClientBiddingAuctioneer) {
            // A null ad and a block returning false both leave the result false.
            if (ad?.let(block) == true) result = true
        }
        return result
    }

    /**
     * 释放旧槽位状态并递增生成号。
     *
     * 在途协程若从更早的生成号被取消，就不能以胜出广告告终，也不能投递 onLoadFailed。
     */
    private fun release(destroyAd: Boolean): Int {
        // Cancelling only asks the old coroutine to stop; its checkpoints rely on the generation
        // bump below.
        job?.cancel()
        job = null
        // Bumped before the slot is emptied, so a coroutine publishing after this point sees
        // itself superseded; incrementAndGet gives each call a distinct number, e.g. 0 becomes 1
        // on the first load.
        val next = generation.incrementAndGet()
        val retired = synchronized(this) {
            // The old ad is detached and taken out under the lock, but destroyed outside it.
            ad.also { current ->
                current?.setListener(null)
                ad = null
                winningBid = null
            }
        }
        if (destroyAd) retired?.destroy()
        return next
    }

    /**
     * 投递 onLoadFailed；同一轮加载（同一个 [reported]）内只投递一次，之后的失败只记日志。
     */
    private suspend fun dispatchLoadFailed(
        generation: Int,
        reported: Ref.BooleanRef,
        onLoadFailed: (LoadFailedInfo) -> Unit,
        error: AdError,
        reason: String,
    ) {
        // Built before the duplicate check, so the suppressed log line can still include the error
        // code.
        val info = buildLoadFailedInfo(error)
        if (reported.element) {
            Logger.debug(
                tag,
                "suppress duplicate onLoadFailed generation=$generation adUnitId=${adConfig.adUnitId}" +
                        " reason=$reason errorCode=${info.error?.errorCode}"
            )
            return
        }
        // Set before switching threads, so if the callback throws, no second report follows.
        reported.element = true
        runCatching {
            // 在主线程上投递回调；回调抛出的异常只记日志。
            withContext(Dispatchers.Main.immediate) { onLoadFailed(info) }
        }.onFailure { e ->
            Logger.error(tag, "onLoadFailed callback threw generation=$generation" +
                " adUnitId=${adConfig.adUnitId} reason=$reason" +
                " errorCode=${info.error?.errorCode}" +
                " message=${e.message}", e)
        }
    }

}
