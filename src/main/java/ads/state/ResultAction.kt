/*
 * Pairs a target with an image result so that execute later calls onSuccess or onFailure with that
 * result's URL, chosen by result type; the nested factory creates these actions.
 */
package ads.state

import results.FailureResult
import results.ImageResult
import results.SuccessResult

internal class ResultAction internal constructor(
    private val target: Target,
    private val result: ImageResult
) : Action {

    override fun execute() {
        when {
            this.result is SuccessResult -> this.target.onSuccess(this.result.url)
            this.result is FailureResult -> this.target.onFailure(this.result.url)
        }
    }

    internal class ResultActionFactory : Action.ActionFactory {
        override fun create(target: Target, result: ImageResult): Action {
            return ResultAction(target, result)
        }

        /**
         * Every ResultActionFactory equals every other one, and hashCode is taken from the class,
         * so equal factories also hash alike.
         */
        override fun equals(other: Any?): Boolean = other is ResultActionFactory

        override fun hashCode(): Int = ResultActionFactory::class.java.hashCode()
    }
}
