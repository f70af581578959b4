/*
 * Wraps e_2.k so callers pass a name and receive its c_2.
 */
package util.logging

import sd.c_2
import sd.e_2

fun getLogger2(name: String): c_2 = e_2.k(name)
