// Stand-in for LevelPlay's LevelPlayAdSize (not the real SDK): a banner size in dp.
package com.unity3d.mediation

class LevelPlayAdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = LevelPlayAdSize(320, 50)
    }
}
