/*
 * The four states of an interstitial engine, on ShowStrategy's states so that AdStateMachine can
 * drive rewarded engines too, and the arguments of a show call.
 */
package ads.controller

import android.app.Activity
import app.ads.showstrategy.ShowStrategy

object AdState {
    open class BaseIdleState : ShowStrategy.IdleState()
    open class BaseLoadingState : ShowStrategy.LoadingState()
    open class BaseLoadedState : ShowStrategy.LoadedState()
    open class BaseShowingState : ShowStrategy.ShowingState()

    /** The activity to show on and the request handed to the ad's show. */
    class ShowCallArgs<Q>(val activity: Activity?, val request: Q?)
}
