/*
 * A load call's options: the floor price the loaded ad must reach, or null for none.
 */
package request

data class LoadRequest(val floorPrice: Double?)
