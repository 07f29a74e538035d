/*
 * Builds the onboarding options menu. An extra delegate taken from the DI component gets the first
 * chance both to add items and to handle them.
 */
package com.privario.nucleussmart.onboarding.ui.menu

import android.app.Activity
import android.view.Menu
import android.view.MenuItem

import com.privario.nucleussmart.core.getNavigation
import com.privario.nucleussmart.onboarding.R
import com.privario.nucleussmart.onboarding.util.createExtraMenuDelegate
import com.privario.sabretooth.ui.menu.MenuCallbacksDelegate

class OnboardingMenuDelegate(private val activity: Activity) : MenuCallbacksDelegate {

    private val extraMenuDelegate = activity.createExtraMenuDelegate()

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        extraMenuDelegate.onCreateOptionsMenu(menu)
        activity.menuInflater.inflate(R.menu.onboarding, menu)
        return true
    }

    /**
     * The || short-circuits, so if the extra delegate consumes the item, the about entry is never
     * checked. Selecting about opens the onboarding settings about screen and reports the item as
     * handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean = extraMenuDelegate.onOptionsItemSelected(item) || when (item?.itemId) {
        R.id.action_about -> true.also { activity.getNavigation().run { activity.onOnboardingSettingsAbout() } }
        else -> false
    }
}
