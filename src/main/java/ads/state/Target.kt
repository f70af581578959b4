/*
 * Receiver of image results: by URL from ResultAction, or as a full Request from ActionRunner.
 */
package ads.state

import requests.Request

internal interface Target {
    val targetId: String

    fun onSuccess(url: String)

    fun onFailure(url: String)

    fun onSuccess(request: Request)

    fun onFailure(request: Request)
}
