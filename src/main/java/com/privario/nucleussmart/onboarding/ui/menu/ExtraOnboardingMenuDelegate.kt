/*
 * A menu callbacks delegate whose hosting Activity is assigned after it is created.
 */
package com.privario.nucleussmart.onboarding.ui.menu

import android.app.Activity

import com.privario.sabretooth.ui.menu.MenuCallbacksDelegate

interface ExtraOnboardingMenuDelegate : MenuCallbacksDelegate {
    var activity: Activity
}
