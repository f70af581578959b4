/*
 * The ad platforms a profile or an engine config can name. Each platform is one shared instance,
 * so platforms compare by identity and work as map keys; name is the key used in JSON.
 */
package guru.ads.fusion.engine

class AdPlatform private constructor(val name: String) {

    override fun toString(): String = name

    companion object {
        private val MAX = AdPlatform("max")
        private val ADMOB = AdPlatform("admob")
        private val IRON_SOURCE = AdPlatform("ironSource")
        private val PANGLE = AdPlatform("pangle")
        private val BIDDING = AdPlatform("bidding")
        private val MOCK = AdPlatform("mock")
        private val FACEBOOK = AdPlatform("facebook")
        private val MEDIATION = AdPlatform("mediation")
        private val NONE = AdPlatform("none")
        private val ALL = listOf(MAX, ADMOB, IRON_SOURCE, PANGLE, BIDDING, MOCK, FACEBOOK, MEDIATION, NONE)

        fun max() = MAX
        fun admob() = ADMOB
        fun ironSource() = IRON_SOURCE
        fun pangle() = PANGLE
        fun bidding() = BIDDING
        fun mock() = MOCK
        fun facebook() = FACEBOOK
        fun mediation() = MEDIATION
        fun none() = NONE

        /** MAX reports the exact revenue of each impression. */
        fun exactRevenuePlatform() = MAX
        /** AdMob reports a revenue that is ranked no lower than the floor it was asked for. */
        fun floorRevenuePlatform() = ADMOB
        /** The platform whose aggregators are deferred by the MAB auction. */
        fun defaultPlatform() = IRON_SOURCE

        /** Null for a null or unknown name; names match without regard to case. */
        fun from(name: String?): AdPlatform? = ALL.firstOrNull { it.name.equals(name, ignoreCase = true) }

        fun fromString(name: String): AdPlatform =
            from(name) ?: throw IllegalArgumentException("unknown ad platform: $name")
    }
}
