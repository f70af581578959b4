/*
 * Checks that the default random from SdkAwareRandomProvider is a PlatformThreadLocalRandom and
 * that its bounded ints stay in range and vary.
 */
package random.compat

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkAwareRandomProviderTest {
    @Test
    fun randomStaysWithinBounds() {
        val random = SdkAwareRandomProvider().defaultPlatformRandom()
        assertEquals("PlatformThreadLocalRandom", random::class.java.simpleName)
        // The upper bound is exclusive, so nextInt(3, 7) must give values from 3 to 6.
        val values = List(200) { random.nextInt(3, 7) }
        assertTrue(values.all { it in 3..6 })
        // At least two distinct values among 200 draws shows the output varies.
        assertTrue(values.toSet().size > 1)
    }
}
