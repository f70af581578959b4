/*
 * Drives one activity-hosted ad through idle, loading, hidden (ready), showing and loaded states
 * by turning outside requests and ad callbacks into numbered messages on the base machine's queue.
 * Requests enter through onLoadRequest (1), onShowRequest (2), onHide (3) and onDestroyRequest (4). The listener
 * registered in init posts 100, 101, 103, 104 and 107 as the ad reports back. Each state handles
 * the codes it cares about and passes the rest to processSharedMessage and then to its superclass,
 * so destroy (4) works from any state. Loading keeps a two-minute timeout that triggers reloads,
 * and showing arms a ten-minute timer (109).
 */
package app.ads.state

import banner.ActivityAdResult
import banner.BannerParams
import o8.AdBase
import o8.AdError
import o8.AdListener
import o8.AdReward
import o8.LoadFailedInfo
import valvabex.AwareRegistry
import valvabex.EventParams
import valvabex.LoadAdError
import valvabex.ShowAdError
import android.content.Context
import android.os.Message
import guru.ads.fusion.engine.AdPlatform
import statemachine.State as NamedState

/**
 * 广告状态机 — 管理存在 activity 的单个广告的完整生命周期
 */
class BannerAdStateMachine(
    awareRegistry: AwareRegistry,
    applicationContext: Context,
    engineId: Int,
    ad: ActivityAdResult
) : AdStateMachine(awareRegistry, applicationContext, engineId, ad.adPlatform.name) {
    /**
     * The one ad this machine controls: every load, show, hide, destroy and orientation call goes to
     * it, and its platform name is passed to the base constructor.
     */
    private val adResult = ad

    /** 隐藏状态，显示后进入showing */
    inner class ReadyState : HiddenState() {
        override fun onEnter(
            fromState: NamedState?,
            param: Any?
        ) {
            super.onEnter(fromState, param)
        }

        override fun onExit(toState: NamedState?) {
            super.onExit(toState)
        }

        /**
         * Show request (2): a successful show moves to showing. If show fails, the ad is reloaded,
         * and the machine moves to loading only when load() accepts. No branch here returns early,
         * so every message, the show request included, also goes to processSharedMessage and then
         * to the superclass handler.
         */
        override fun handleMessage(msg: Message?): Boolean {
            when (msg?.what) {
                // 展示请求
                2 -> {
                    val params = msg.obj as? BannerParams
                    if (adResult.show(params)) {
                        transitionTo(showingState)
                    } else {
                        if (adResult.load()) {
                            transitionTo(loadingState)
                        }
                    }
                }

            }
            val handled =
                processSharedMessage(msg) || super.handleMessage(msg)
            return handled
        }
    }


    /** 空闲状态，表示没有广告处于加载或准备显示的状态。 */
    inner class IdleStateImpl : IdleState() {
        override val name: String
            get() = super.name

        override fun onEnter(
            fromState: NamedState?,
            param: Any?
        ) {
            super.onEnter(fromState, param)
        }

        override fun onExit(toState: NamedState?) {
            super.onExit(toState)
        }

        override fun handleMessage(msg: Message?): Boolean {
            when (msg?.what) {
                // 加载请求
                1 -> {
                    // Load request (1): if load() starts, the machine waits in loading. If it
                    // refuses, the failure is reported at once with a fresh LoadAdError and the
                    // machine stays idle.
                    if (adResult.load()) {
                        transitionTo(loadingState)
                    } else {
                        dispatchAdLoadFailed(LoadFailedInfo(engineId, adResult.adPlatform, adType, adResult.adUnitId, LoadAdError()))
                    }
                }

                else -> {
                    val handled =
                        processSharedMessage(msg) || super.handleMessage(msg)
                    return handled
                }
            }

            return true
        }

    }

    /** 加载状态，表示广告正在加载中。 */
    inner class LoadingStateImpl : LoadingState() {
        /**
         * 重新加载计数
         */
        private var reloadCount = 0

        /**
         * Arms the load timeout: unless something removes it, message 108 fires after 120000 ms
         * (two minutes) and becomes a reload.
         */
        override fun onEnter(
            fromState: NamedState?,
            param: Any?
        ) {
            reloadCount = 0
            sendMessageDelayed(108, 120000)
            super.onEnter(fromState, param)
        }

        override fun onExit(toState: NamedState?) {
            // Cancels the pending timeout and any queued reload, so neither fires after the
            // machine has left loading, for example after a successful load moved it to ready.
            removeMessages(108)
            removeMessages(5)
            reloadCount = 0
            super.onExit(toState)
        }

        override fun handleMessage(msg: Message?): Boolean {
            when (msg?.what) {
                // 重新加载
                5 -> {
                    // Reload (5) counts the attempt. A started load re-arms the two-minute
                    // timeout. A refused load is fed back as message 101, so it takes the same
                    // failure path as a failure reported by the ad.
                    reloadCount++
                    if (adResult.load()) {
                        sendMessageDelayed(108, 120000)
                    } else {
                        sendMessage(
                            101, EventParams(
                                loadFailedInfo = LoadFailedInfo(
                                    engineId, adResult.adPlatform,
                                    adType,
                                    adResult.adUnitId, LoadAdError()
                                )
                            )
                        )
                    }
                }

                // 加载请求
                1 -> {
                    log("Already loading! Ignore load request")
                }

                // 加载超时检测
                108 -> {
                    // Any reload already queued is dropped first, so each timeout expiry yields
                    // exactly one reload (5).
                    removeMessages(5)
                    sendEmptyMessage(5)
                }

                // 广告加载成功
                100 -> {
                    // Load success (100): with an ad present, the machine moves to the hidden
                    // (ready) state carrying the params. The message is deferred rather than
                    // consumed, so it stays available after the transition.
                    val params = msg.obj as? EventParams
                    if (params?.ad != null) {
                        transitionToWithParams(hiddenState, params)
                    }
                    deferMessage(msg)
                }

                // 广告加载失败
                101 -> {
                    val params = msg.obj as? EventParams
                    // Listeners get the ad's own failure info, or a default one when the message
                    // carried none.
                    dispatchAdLoadFailed(
                        params?.loadFailedInfo
                            ?: LoadFailedInfo(engineId, adResult.adPlatform, adType, adResult.adUnitId, LoadAdError())
                    )
                    // Restarting the timeout means the next attempt comes from 108 two minutes
                    // later. Example: a failure at t=0 gives 108 at t=120 s and reload 5; if
                    // load() refuses, 101 follows at once and the next reload comes at t=240 s.
                    removeMessages(108)
                    sendMessageDelayed(108, 120000)
                }

                else -> {
                    val handled =
                        processSharedMessage(msg) || super.handleMessage(msg)
                    return handled
                }
            }
            return true
        }
    }

    /** 展示状态，表示广告已准备展示或正在展示。 */
    inner class ShowingStateImpl : ShowingState() {
        override fun onEnter(
            fromState: NamedState?,
            param: Any?
        ) {
            // Arms a ten-minute (600000 ms) timer for message 109; onExit cancels it.
            sendMessageDelayed(109, 600000)
            super.onEnter(fromState, param)
        }

        override fun onExit(toState: NamedState?) {
            removeMessages(109)
            super.onExit(toState)
        }

        override fun handleMessage(msg: Message?): Boolean {
            when (msg?.what) {
                // 展示请求
                2 -> {
                    // A repeated show request while showing re-shows the ad with the new params. A
                    // false result is only logged and the state does not change.
                    val params = msg.obj as? BannerParams
                    if (!adResult.show(params)) log("banner show return false")
                }

                // 隐藏请求
                3 -> {
                    // Hide (3) moves to the hidden (ready) state only when hide() reports success;
                    // otherwise the machine stays in showing.
                    if (adResult.hide()) {
                        transitionTo(hiddenState)
                    } else
                        log("Failed to hide ad")
                }

                // 展示检测
                109 -> {

                }

                // 广告点击
                104 -> {
                    // A click (104) is forwarded to listeners and cancels the 109 timer, which is
                    // not re-armed here.
                    val params = msg.obj as? EventParams
                    if (params?.ad != null) {
                        dispatchAdClicked(params.ad)
                    } else
                        log("Showing state enter with invalid params")
                    removeMessages(109)
                }

                // 广告加载成功
                100 -> {
                    // A fresh load while showing (100) is reported to listeners and restarts the
                    // ten-minute 109 timer from now.
                    val params = msg.obj as? EventParams
                    if (params?.ad != null) {
                        dispatchAdLoaded(params.ad)
                    } else
                        log("Showing state enter with invalid params")
                    removeMessages(109)
                    sendMessageDelayed(109, 600000)
                }

                // 广告展示失败
                103 -> {
                    val params = msg.obj as? EventParams
                    if (params?.ad != null) {
                        val ad = params.ad
                        dispatchAdDisplayFailed(ad, params.displayFailedInfo ?: ShowAdError())
                    } else
                        log("Showing state EVENT_ON_DISPLAY_FAILED received")
                    // After a display failure (103) the machine drops to idle, and onLoadRequest queues a
                    // load request (1). That request is handled after the transition, so idle
                    // starts a fresh load.
                    transitionTo(idleState)
                    onLoadRequest()
                }

                else -> {
                    return processSharedMessage(msg) || super.handleMessage(msg)
                }
            }
            return true
        }
    }

    /** 已加载状态 */
    inner class LoadedState : ActiveState() {
        override fun onEnter(
            fromState: NamedState?,
            param: Any?
        ) {
            // The second onEnter argument carries the transition params. Without an ad in them the
            // load cannot be reported, so the state returns straight to idle.
            val params = param as? EventParams
            if (params?.ad != null) {
                dispatchAdLoaded(params.ad)
            } else {
                log("Loaded state enter with invalid params")
                transitionTo(idleState)
            }
            super.onEnter(fromState, param)
        }

        override fun onExit(toState: NamedState?) {
            super.onExit(toState)
        }

        override fun handleMessage(msg: Message?): Boolean {
            when (msg?.what) {
                // 广告收益回调
                107 -> {
                    // Revenue (107) is reported only here. Every other state sends it to
                    // processSharedMessage, which logs it and lets the superclass see it.
                    val payload = msg.obj as? EventParams
                    val slot = payload?.ad
                    if (slot != null) {
                        dispatchAdRevenuePaid(slot)
                    } else
                        log("revenue paid event with invalid params")
                }

                // 销毁请求
                4 -> {
                    // Destroy (4) is handled here directly; the other states get the same effect
                    // through processSharedMessage.
                    adResult.destroy()
                    transitionTo(idleState)
                }

                else -> {
                    val handled =
                        processSharedMessage(msg) || super.handleMessage(msg)
                    return handled
                }
            }
            return true
        }
    }

    /**
     * Codes every state passes on. Destroy (4) frees the ad, moves to idle and reports the message
     * as handled. Revenue (107) is logged and, like any other code, returns false, so the caller
     * falls through to its superclass handler.
     */
    private fun processSharedMessage(it: Message?): Boolean {
        when (it?.what) {
            // 销毁请求
            4 -> {
                adResult.destroy()
                transitionTo(idleState)
                return true
            }

            // 广告收益回调
            107 -> {
                log("revenue paid event unhandled!")
            }
        }
        return false
    }

    /** 注册广告事件监听器 */
    init {
        // Each callback only posts a message, so events are acted on by whichever state is current
        // when the queue reaches them. It also means the listener never touches the state fields,
        // which are initialized later in this class.
        adResult.setListener(object : AdListener {
            override fun onAdLoaded(ad: AdBase) {
                sendMessage(100, EventParams(ad))
            }

            override fun onAdDisplayFailed(
                ad: AdBase,
                error: AdError?
            ) {
                sendMessage(103, EventParams(ad, displayFailedInfo = error))
            }

            // The displayed, hidden and rewarded callbacks post nothing, so no state reacts to
            // them.
            override fun onAdDisplayed(ad: AdBase) {

            }

            override fun onAdClicked(ad: AdBase) {
                sendMessage(104, EventParams(ad))
            }

            override fun onAdHidden(ad: AdBase) {

            }

            override fun onAdRevenuePaid(ad: AdBase) {
                sendMessage(107, EventParams(ad))
            }

            override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) {
                sendMessage(101, EventParams(loadFailedInfo = loadFailedInfo))
            }

            override fun onUserRewarded(
                ad: AdBase,
                reward: AdReward?
            ) {

            }
        })
    }

    // 发送销毁请求
    override fun onDestroyRequest() {
        // Every state honours message 4, so the ad ends up destroyed and the machine idle.
        sendEmptyMessage(4)
    }

    override fun onHide() {
        // Only showing acts on hide (3); the other states pass it to their superclass.
        sendEmptyMessage(3)
    }

    override fun onLoadRequest() {
        // Idle starts a load on this request, loading ignores it, and the other states pass it on.
        sendEmptyMessage(1)
    }

    override fun onShowRequest(params: BannerParams?) {
        // Ready either shows or falls back to loading; showing re-shows with the new params.
        sendMessage(2, params)
    }

    override fun onOrientationChanged(orientation: Int) {
        // The orientation goes straight to the ad rather than through the message queue, so it does not
        // depend on the current state.
        adResult.updateOrientation(orientation)
    }

    /**
     * These getters map the base machine's abstract roles onto the concrete state objects below;
     * the hidden role is the ready state.
     */
    override val activeState: ActiveState
        get() = loadedState

    override val hiddenState: HiddenState
        get() = readyState

    /**
     * One instance per state, reused on every transition, so loading's reloadCount lives in this
     * single object.
     */
    override val idleState: IdleState = IdleStateImpl()
    override val loadingState: LoadingState = LoadingStateImpl()
    private val loadedState: ActiveState = LoadedState()
    override val showingState: ShowingState = ShowingStateImpl()
    private val readyState: HiddenState = ReadyState()

    /**
     * 广告平台列表
     */
    private val platforms: Set<AdPlatform> = setOf(ad.adPlatform)

    companion object
}
