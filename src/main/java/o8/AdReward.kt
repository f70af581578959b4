/*
 * The reward an ad granted, as reported by its network.
 */
package o8

interface AdReward {
    val amount: Int
}
