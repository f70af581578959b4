package o8

/**
 * The listener interface for receiving notifications of ad events.
 *
 */
interface AdListener {
    /**
     * Invoked when an ad is loaded successfully.
     * @param ad The ad that has been loaded.
     */
    fun onAdLoaded(ad: AdBase)

    /**
     * Invoked when an ad fails to load.
     * @param loadFailedInfo A `LoadFailedInfo` object that contains detailed information about the load failure.
     */
    fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo)

    /**
     * Invoked when an ad has displayed.
     * @param ad The ad that trigger this function.
     */
    fun onAdDisplayed(ad: AdBase) {}

    /**
     * Invoked when an ad has clicked.
     * @param ad The ad that trigger this function.
     */
    fun onAdClicked(ad: AdBase) {}

    /**
     * Invoked when the ad has hidden to the user.
     * @param ad The ad that trigger this function.
     */
    fun onAdHidden(ad: AdBase)

    /**
     * Invoked when an ad failed to be displayed.
     * @param ad The ad that trigger this function.
     * @param error An `AdError` object that contains detailed information about the error.
     */
    fun onAdDisplayFailed(ad: AdBase, error: AdError?)

    /**
     * Invoked when a banner is expanded.
     * @param ad The ad that will expand.
     */
    fun onBannerAdExpanded(ad: AdBase) {}

    /**
     * Invoked when a banner has collapsed.
     * @param ad The ad that has collapsed.
     */
    fun onBannerAdCollapsed(ad: AdBase) {}

    /**
     * Invoked when impression-level ad revenue information is available.
     * @param ad The ad that trigger this function.
     */
    fun onAdRevenuePaid(ad: AdBase)

    /**
     * Invoked when this ad gives the user a reward.
     * @param ad The ad that trigger this function.
     * @param reward An `AdReward` object that describes the reward.
     */
    fun onUserRewarded(ad: AdBase, reward: AdReward?) {}
}
