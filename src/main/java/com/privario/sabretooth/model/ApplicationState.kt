/*
 * Immutable snapshot of app visibility: a foreground flag, a weakly held top activity and the
 * count of activities.
 */
package com.privario.sabretooth.model

import android.app.Activity
import java.lang.ref.WeakReference

data class ApplicationState(
        val isForeground: Boolean,
        val topActivity: WeakReference<Activity>?,
        val numActivities: Int
) {
    companion object {
        /**
         * Background state with no activities.
         */
        val DEFAULT_STATE = ApplicationState(
                isForeground = false,
                topActivity = null,
                numActivities = 0
        )
    }
}
