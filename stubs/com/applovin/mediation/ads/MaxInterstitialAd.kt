// Stand-in for AppLovin MAX's MaxInterstitialAd (not the real SDK): a MaxFullscreenAd whose
// listener is told the ad is hidden when its Activity closes.
package com.applovin.mediation.ads

import android.content.Context
import com.applovin.mediation.MaxAdListener

class MaxInterstitialAd(adUnitId: String, context: Context) : MaxFullscreenAd<MaxAdListener>(adUnitId)
