/*
 * Startup guard that fails when a requested IronSource aggregator platform is paired with an
 * IronSource mediation adapter class found on the classpath. checkConflicts looks each adapter up
 * by name through reflection. On a match it logs an error and throws
 * IronSourceAdapterConflictException. Every other throwable raised during the check is swallowed,
 * so only that conflict reaches the caller.
 */
package guru.ads.fusion.utils

import guru.ads.fusion.engine.AdPlatform
import logging.Logger

class IronSourceConflictChecker {
    companion object {
        private fun isClassPresent(className: String): Boolean {
            return try {
                // Only ClassNotFoundException maps to false; any other error from loading or
                // initializing the class reaches checkConflicts, which swallows it and ends the
                // check with no conflict.
                Class.forName(className)
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }
        fun checkConflicts(adPlatform: Set<AdPlatform>) {
            // Only the adapter conflict is rethrown; any other failure is ignored
            try {
                // IronSource aggregator conflicts with the IronSource adapter of Max/AdMob when the adapter class is present
                if (adPlatform.contains(AdPlatform.ironSource()) && isClassPresent(
                        "com.applovin.mediation.adapters.IronSourceMediationAdapter"
                    )
                ) {
                    Logger.error(
                        "FusionAdsSdk",
                        "contains IronSource Adapter from Max, which conflicts with IronSource aggregator"
                    )
                    throw IronSourceAdapterConflictException()
                }
                // Reached only when the Max check did not throw, so the first matching pair
                // decides the exception.
                if (adPlatform.contains(AdPlatform.ironSource()) && isClassPresent(
                        "com.google.ads.mediation.ironsource.IronSourceMediationAdapter"
                    )
                ) {
                    Logger.error(
                        "FusionAdsSdk",
                        "contains IronSource Adapter from AdMob, which conflicts with IronSource aggregator"
                    )
                    throw IronSourceAdapterConflictException()
                }
            } catch (e: Throwable) {
                // Rethrowing here is what lets the conflict escape the catch-all that wraps both
                // checks.
                if (e is IronSourceAdapterConflictException) {
                    throw e
                }
            }
        }
    }
}
