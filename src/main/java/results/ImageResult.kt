/*
 * Outcome of loading an image URL: a success (possibly served from cache) or a failure, each with
 * the URL and a JSON payload.
 */
package results

import com.google.gson.JsonObject

sealed class ImageResult(val url: String, val payload: JsonObject)

class SuccessResult(url: String, payload: JsonObject, val cached: Boolean) : ImageResult(url, payload)

class FailureResult(url: String, payload: JsonObject) : ImageResult(url, payload)
