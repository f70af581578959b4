// Stand-in for AppLovin MAX's MaxSegment (not the real SDK): one segment key with its values.
package com.applovin.mediation

class MaxSegment(private val key: Int, private val values: List<Int>)
