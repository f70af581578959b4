// Stand-in for LevelPlay's LevelPlayAdError (not the real SDK): a load or display failure of the
// ad unit it names.
package com.unity3d.mediation

class LevelPlayAdError internal constructor(
    val adUnitId: String?,
    val errorCode: Int,
    val errorMessage: String,
)
