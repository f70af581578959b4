/*
 * Adapts a MaxError to the AdError interface, copying its code and message at construction; the
 * detail is the waterfall name, and info and cause are always null.
 */
package ads.applovin.adapter

import com.applovin.mediation.MaxError
import o8.AdError

internal class AdErrorInfo(private val maxError: MaxError) : AdError {
    override val errorCode: Int = maxError.code
    override val message: String = maxError.message
    /**
     * Falls back to "unknown" when there is no waterfall or reading it throws.
     */
    private val waterfallName: String = try {
        maxError.waterfall?.name ?: "unknown"
    } catch (e: Throwable) {
        "unknown"
    }
    override val info: String? = null
    private val exception: Throwable? = null

    override val detail: String get() = waterfallName

    override val cause: Throwable? get() = exception
}
