/*
 * Reports a fixed priority of 1 for the mock reward type.
 */
package app.mock

import o8.AdReward

private class MockPriorityProvider : AdReward {
  override val priority: Int
    get() = 1
}
