/*
 * Adapts a MaxError to the AdError2 interface, copying its code and message at construction; the
 * detail is the waterfall name, and info and cause are always null.
 */
package ads.applovin.adapter

import com.applovin.mediation.MaxError
import o8.AdError2

internal class AdErrorInfo(private val maxError: MaxError) : AdError2 {
    private val errorCode: Int = maxError.code
    private val message: String = maxError.message
    /**
     * Falls back to "unknown" when there is no waterfall or reading it throws.
     */
    private val waterfallName: String = try {
        maxError.waterfall?.name ?: "unknown"
    } catch (e: Throwable) {
        "unknown"
    }
    private val info: String? = null
    private val exception: Throwable? = null

    override fun getDetail(): String = waterfallName

    override fun getErrorCode(): Int = errorCode

    override fun getInfo(): String? = info

    override fun getMessage(): String = message

    override fun getCause(): Throwable? = exception
}
