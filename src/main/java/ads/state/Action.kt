/*
 * A deferred step that reports an image result to its target; the factory pairs a target with a result.
 */
package ads.state

import results.ImageResult

internal interface Action {
    fun execute()

    interface ActionFactory {
        fun create(target: Target, result: ImageResult): Action
    }
}
