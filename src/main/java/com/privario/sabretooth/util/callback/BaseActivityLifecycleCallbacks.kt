package com.privario.sabretooth.util.callback

import android.app.Activity
import androidx.annotation.CallSuper

/**
 * Base implementation of [SimpleActivityLifecycleCallbacks].
 *
 * It has the basic logic in order to be able to know if the application is in foreground ([isAppForeground]) or not.
 * It counts the amount of started activities, when it is greater than 0, then the app is in foreground.
 */
abstract class BaseActivityLifecycleCallbacks : SimpleActivityLifecycleCallbacks {

    private var startedActivitiesCount = 0

    /**
     * True while at least one activity sits between onStart and onStop, e.g. a count of 1 during a
     * transition.
     */
    protected fun isAppForeground(): Boolean = startedActivitiesCount > 0

    /**
     * Overrides must call super, or the started count drifts and isAppForeground reports the wrong
     * state.
     */
    @CallSuper
    override fun onActivityStarted(activity: Activity) {
        startedActivitiesCount++
    }

    @CallSuper
    override fun onActivityStopped(activity: Activity) {
        startedActivitiesCount--
    }

}
