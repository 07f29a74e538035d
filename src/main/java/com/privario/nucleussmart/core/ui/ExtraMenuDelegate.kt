package com.privario.nucleussmart.core.ui

import android.app.Activity
import com.privario.sabretooth.ui.menu.MenuCallbacksDelegate

/**
 * Extra options menu of the app's screens, provided by the app component. The activity is set
 * after the component provides the delegate, so it must not be read during construction.
 */
interface ExtraMenuDelegate : MenuCallbacksDelegate {
    var activity: Activity
}
