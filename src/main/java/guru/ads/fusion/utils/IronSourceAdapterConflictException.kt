/*
 * Thrown when the ironSource aggregator is listed while MAX's or AdMob's own ironSource adapter is
 * also in the app.
 */
package guru.ads.fusion.utils

class IronSourceAdapterConflictException :
    IllegalStateException("ironSource adapter of another mediation conflicts with the ironSource aggregator")
