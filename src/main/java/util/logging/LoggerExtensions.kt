/*
 * Adds an inline extension on c_2 returning its l() result.
 */
package util.logging

import sd.c_2

inline fun c_2.isDebugEnabled(): Boolean = l()
