/*
 * Reports a fixed priority of 1 for the mock reward type.
 */
package app.mock

import o8.AdReward

internal class MockPriorityProvider : AdReward {
  override val amount: Int
    get() = 1
}
