/*
 * Suspending interceptor contract: it takes a chain holding the request and size, and returns an
 * optional result.
 */
package o

import t.ImageRequest
import t.ImageResult
import sizing.Size

interface Interceptor {

    suspend fun intercept(chain: Chain): ImageResult?

    interface Chain {

        val request: ImageRequest

        val size: Size
    }
}
