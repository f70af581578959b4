/*
 * Exposes a LevelPlay ad error through the AdError interface, copying its code and message once
 * at construction.
 */
package ads.levelplay

import com.unity3d.mediation.LevelPlayAdError

import o8.AdError

class LevelPlayErrorWrapper(
    error: LevelPlayAdError,
) : AdError {

    override val errorCode = error.errorCode
    override val message = error.errorMessage

    /**
     * cause, info and detail start as null and have private setters that nothing here assigns.
     */
    override var cause: Throwable? = null
        private set

    override var info: String? = null
        private set

    override var detail: String? = null
        private set
}
