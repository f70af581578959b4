/*
 * Fans out one impression callback to listeners registered per ad unit. When the SDK calls
 * onImpressionSuccess, only pairs whose stored id equals the impression's mediationAdUnitId are
 * forwarded. A null impression is dropped.
 */
package ads.levelplay

import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener

class ImpressionDataListenerRegistry : ImpressionDataListener, ImpressionDataListenerRegistrar {

    /**
     * A list rather than a map, so several listeners can share one ad unit and one listener can
     * appear more than once.
     */
    private val listeners = mutableListOf<Pair<String, ImpressionDataListener>>()

    override fun removeListener(listener: ImpressionDataListener) {
        // Removes every pair holding an equal listener, under any ad unit id.
        listeners.removeAll { (_, l) -> l == listener }
    }

    override fun addListener(adUnitId: String, listener: ImpressionDataListener) {
        listeners.add(adUnitId to listener)
    }

    override fun onImpressionSuccess(impressionData: ImpressionData?) {
        impressionData ?: return
        listeners.forEach { (adUnitId, listener) ->
            if (adUnitId == impressionData.mediationAdUnitId) listener.onImpressionSuccess(
                impressionData
            )
        }
    }
}
