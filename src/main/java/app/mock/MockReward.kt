/*
 * The mock rewarded ad's reward: a fixed amount of 1.
 */
package app.mock

import o8.AdReward

internal class MockReward : AdReward {
  override val amount: Int
    get() = 1
}
