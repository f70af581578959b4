/*
 * Holds one nullable string for the whole process; anyone can read it, and setValue can only
 * replace it.
 */
package guru.ads.fusion.utils

object ValueStore {
    /**
     * Starts as null and, once set, can never go back to null or empty.
     */
    private var _value: String? = null
    val value: String?
        get() = _value

    /** Stores [newValue] only when it is not null or empty; returns whether it was stored. */
    fun setValue(newValue: String?): Boolean {
        val result = !newValue.isNullOrEmpty()
        return if (result) {
            _value = newValue
            true
        } else {
            false
        }
    }
}
