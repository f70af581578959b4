package guru.ads.fusion.utils

/**
 * Generic listener for analytics events coming from the Fusion SDK.
 */
interface AnalyticsEventListener {
    /**
     * @param name   Event name (e.g., "fa_iads_imp")
     * @param params Event parameters, may be null.
     */
    fun onEvent(name: String, params: Map<String, Any>?)
}
