/*
 * Names four edges an item can be aligned to.
 */
package valvabex

enum class Alignment {
    top,
    bottom,
    start,
    end
}
