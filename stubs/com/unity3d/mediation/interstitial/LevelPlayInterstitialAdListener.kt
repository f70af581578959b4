// Stand-in for LevelPlay's LevelPlayInterstitialAdListener (not the real SDK): the events of a
// LevelPlayInterstitialAd; onAdInfoChanged does nothing unless overridden.
package com.unity3d.mediation.interstitial

import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayFullscreenAdListener

interface LevelPlayInterstitialAdListener : LevelPlayFullscreenAdListener {
    fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {}
}
