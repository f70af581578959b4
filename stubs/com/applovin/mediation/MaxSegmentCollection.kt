// Stand-in for AppLovin MAX's MaxSegmentCollection (not the real SDK): a builder that collects
// the segments the code adds.
package com.applovin.mediation

class MaxSegmentCollection private constructor(private val segments: List<MaxSegment>) {
    class Builder internal constructor() {
        private val segments = mutableListOf<MaxSegment>()

        fun addSegment(segment: MaxSegment): Builder {
            segments.add(segment)
            return this
        }

        fun build(): MaxSegmentCollection = MaxSegmentCollection(segments.toList())
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
