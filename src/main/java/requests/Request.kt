/*
 * What ActionRunner hands its target: the target id, the URL, the payload as JSON, the attempt
 * count, whether it did not come from cache (failures count as not cached), and whether the run was restarted.
 */
package requests

data class Request(
    val targetId: String,
    val url: String,
    val payloadJson: String,
    val attempts: Int,
    val notFromCache: Boolean,
    val restarted: Boolean
)
