// Stand-in for Facebook Audience Network's Ad: an ad knows its placement id.
package com.facebook.ads

interface Ad {
    val placementId: String
}
