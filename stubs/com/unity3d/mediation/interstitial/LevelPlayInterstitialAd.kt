// Stand-in for LevelPlay's LevelPlayInterstitialAd (not the real SDK): a LevelPlayFullscreenAd that
// adds nothing between the impression and the close.
package com.unity3d.mediation.interstitial

import com.unity3d.mediation.LevelPlayFullscreenAd

class LevelPlayInterstitialAd(adUnitId: String) : LevelPlayFullscreenAd<LevelPlayInterstitialAdListener>(adUnitId)
