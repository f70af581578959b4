/*
 * Suspending interceptor contract: it takes a chain holding the request and size, and returns an
 * optional result.
 */
package o

import coil.request.ImageRequest
import coil.request.ImageResult
import sizing.Size

internal interface Interceptor {

    suspend fun intercept(chain: Chain): ImageResult?

    interface Chain {

        val request: ImageRequest

        val size: Size
    }
}
