/*
 * Builds a Request from the held target and image result, then passes it to the target's onSuccess
 * or onFailure depending on the result's type; a result of neither type calls nothing.
 */
package ads.state

import requests.Request
import results.FailureResult
import results.ImageResult
import results.SuccessResult

internal class ActionRunner(
    private var target: Target,
    private var result: ImageResult
) : Action {
    private var restarted = false
    var attempts = 0
        private set

    val isRestarted: Boolean
        get() = this.restarted

    override fun execute() {
        // The fifth argument is false only for a SuccessResult whose cached flag is true, and true
        // for every failure or uncached success.
        val request = Request(
            this.target.targetId,
            this.result.url,
            this.result.payload.toString(),
            this.attempts,
            this.result !is SuccessResult || !(this.result as SuccessResult).cached,
            this.restarted
        )

        when {
            this.result is SuccessResult -> this.target.onSuccess(request)
            this.result is FailureResult -> this.target.onFailure(request)
        }
    }
}
