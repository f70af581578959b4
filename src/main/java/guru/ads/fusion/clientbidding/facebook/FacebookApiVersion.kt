/*
 * Implements AdReward with a fixed version of 1.
 */
package guru.ads.fusion.clientbidding.facebook

import o8.AdReward

class FacebookApiVersion : AdReward {
    override val version: Int = 1
}
