/*
 * Adds an inline extension on an slf4j Logger returning its isDebugEnabled() result.
 */
package util.logging

import org.slf4j.Logger

@Suppress("EXTENSION_SHADOWED_BY_MEMBER", "NOTHING_TO_INLINE")
inline fun Logger.isDebugEnabled(): Boolean = isDebugEnabled()
