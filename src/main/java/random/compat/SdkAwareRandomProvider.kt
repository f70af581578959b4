/*
 * defaultPlatformRandom picks between PlatformThreadLocalRandom and the parent's Random on every call. The decision
 * uses an API level that is read by reflection once, when the holder object is first used, and
 * then kept.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package random.compat

import kotlin.internal.jdk7.JDK7PlatformImplementations
import kotlin.random.jdk8.PlatformThreadLocalRandom
import kotlin.random.Random

/**
 * Supplies randomness through a dedicated implementation on Android API level 34 or newer
 * (or when the level cannot be determined), and through the parent's default otherwise.
 */
open class SdkAwareRandomProvider : JDK7PlatformImplementations() {
    override fun defaultPlatformRandom(): Random =
        if (supportsApi(34)) {
            PlatformThreadLocalRandom()
        } else {
            super.defaultPlatformRandom()
        }

    private fun supportsApi(level: Int): Boolean {
        // An unknown level counts as supported. For example, 33 selects the parent's Random, while
        // 34 or null selects PlatformThreadLocalRandom.
        val sdk = SdkVersionHolder.sdkInt ?: return true
        return sdk >= level
    }

    // Android API level read by reflection; null where it cannot be read or is not positive.
    private object SdkVersionHolder {
        /**
         * runCatching turns a missing class or field into null, and as? Int gives null for a value
         * that is not an Int.
         */
        val sdkInt: Int? = runCatching {
            val versionClass = Class.forName("android.os.Build\$VERSION")
            versionClass.getField("SDK_INT").get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
