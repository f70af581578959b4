/*
 * An app-open ad engine as the AdCache keeps it.
 */
package appopen

interface AppOpenAdWrapper {
    fun releaseIfInitialized(): Boolean
}
