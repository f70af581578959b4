/*
 * Debug formatter that renders a string-keyed map in its iteration order using each value's
 * toString; an empty map gives {}.
 */
package guru.ads.fusion.utils

object MapStringifier {
    private fun Map.Entry<String, Any?>.format() = "$key=$value"

    /** Formats a map as `{key=value, ...}`, or `<null>` for a null map. */
    fun prettyFormat(map: Map<String, Any?>?) =
        map?.entries?.joinToString(
            separator = ", ",
            prefix = "{",
            postfix = "}",
            transform = { it.format() }
        ) ?: "<null>"
}
