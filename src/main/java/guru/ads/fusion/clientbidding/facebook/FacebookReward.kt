/*
 * Implements AdReward with a fixed amount of 1 (the rewarded video reports completion only).
 */
package guru.ads.fusion.clientbidding.facebook

import o8.AdReward

class FacebookReward : AdReward {
    override val amount: Int = 1
}
