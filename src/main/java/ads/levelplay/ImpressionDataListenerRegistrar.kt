/*
 * Lets an ad subscribe to impression callbacks filtered to one ad unit id, and unsubscribe later.
 */
package ads.levelplay

import com.ironsource.mediationsdk.impressionData.ImpressionDataListener

interface ImpressionDataListenerRegistrar {
    fun removeListener(listener: ImpressionDataListener)
    fun addListener(adUnitId: String, listener: ImpressionDataListener)
}
