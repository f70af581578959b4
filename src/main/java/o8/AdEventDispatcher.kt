/*
 * Fans ad lifecycle callbacks out to every registered listener of one engine. setListener can mark
 * one listener as primary. That listener also sits in the shared set, so it gets callbacks like
 * the others. Subclasses raise events through the protected dispatch methods.
 */
package o8

import logging.Logger

/**
 * 负责将广告回调分发给所有注册的监听器。
 */
abstract class AdEventDispatcher(
    val engineId: Int,
) {
    /**
     * The primary listener; only setListener changes it, and removeListener can clear it.
     */
    var listener: AdListener? = null
        private set

    /**
     * Insertion-ordered and free of duplicates, so each listener gets one callback per event, in
     * the order it was added.
     */
    private val listeners = LinkedHashSet<AdListener>()

    /**
     * 设置主监听器，并替换之前设置的监听器。
     */
    fun setListener(listener: AdListener?) {
        // Removing the old primary first keeps it from staying in the set; passing null only
        // clears the primary.
        val curr: AdListener? = this.listener
        curr?.let(::removeListener)
        this.listener = listener
        listener?.let(::addListener)
    }

    /**
     * Iterating over a copy lets a callback add or remove listeners without a
     * ConcurrentModificationException; those changes take effect from the next dispatch.
     */
    protected fun dispatchBannerAdCollapsed(ad: AdBase) =
        listeners.toList().forEach { it.onBannerAdCollapsed(ad) }

    protected fun dispatchBannerAdExpanded(ad: AdBase) =
        listeners.toList().forEach { it.onBannerAdExpanded(ad) }

    protected fun dispatchAdClicked(ad: AdBase) =
        listeners.toList().forEach { it.onAdClicked(ad) }

    protected fun dispatchAdDisplayFailed(ad: AdBase, error: AdError) =
        listeners.toList().forEach { it.onAdDisplayFailed(ad, error) }

    protected fun dispatchAdDisplayed(ad: AdBase) =
        listeners.toList().forEach { it.onAdDisplayed(ad) }

    protected fun dispatchAdHidden(ad: AdBase) =
        listeners.toList().forEach { it.onAdHidden(ad) }

    protected fun dispatchAdLoadFailed(loadFailedInfo: LoadFailedInfo) =
        listeners.toList().forEach { it.onAdLoadFailed(loadFailedInfo) }

    protected fun dispatchAdLoaded(ad: AdBase) =
        listeners.toList().forEach { it.onAdLoaded(ad) }

    protected fun dispatchAdRevenuePaid(ad: AdBase) =
        listeners.toList().forEach { it.onAdRevenuePaid(ad) }

    protected fun dispatchUserRewarded(ad: AdBase, reward: AdReward) =
        listeners.toList().forEach { it.onUserRewarded(ad, reward) }

    /**
     * 添加一个监听器。
     */
    fun addListener(listener: AdListener) {
        listeners.add(listener)
    }

    /**
     * 移除一个监听器。
     */
    fun removeListener(listener: AdListener) {
        listeners.remove(listener)
        // The identity check clears the primary only when that exact object is removed.
        if (this.listener === listener)
            this.listener = null
    }

    /**
     * Log lines are tagged with the class name and prefixed with the engine id.
     */
    protected open val logTag: String
        get() = javaClass.simpleName

    fun logDebug(message: String) = Logger.debug(logTag, "[$engineId] $message")

    fun logInfo(message: String) = Logger.info(logTag, "[$engineId] $message")

    fun logWarning(message: String) = Logger.warn(logTag, "[$engineId] $message")

    fun logError(message: String, throwable: Throwable? = null) =
        Logger.error(logTag, "[$engineId] $message", throwable)
}
