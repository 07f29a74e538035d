/*
 * Delegate that recomputes the home button mode on every read from the activity's task position
 * and fragment back stack.
 */
package com.privario.sabretooth.util

import androidx.appcompat.app.AppCompatActivity
import kotlin.reflect.KProperty

class HomeAsUpEnabledDelegate(private val activity: AppCompatActivity) {
    operator fun getValue(
        thisRef: Any?,
        property: KProperty<*>,
    ): HomeButtonMode {
        // HIDDEN only at the task root with an empty back stack; otherwise BACK.
        return if (activity.isTaskRoot && activity.supportFragmentManager.backStackEntryCount <= 0) {
            HomeButtonMode.HIDDEN
        } else {
            HomeButtonMode.BACK
        }
    }
}
