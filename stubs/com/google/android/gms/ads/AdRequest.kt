// Stand-in for Google Mobile Ads AdRequest (not the real SDK): an empty request built by Builder.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
