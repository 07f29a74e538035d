/*
 * Drawer toggle that replaces the default drawer arrow with a BadgedDrawerArrowDrawable, keeps
 * that drawable's notification count in step with its own property, and reports each drawer open
 * and close to the analytics logger from the activity's component. As a MenuCallbacksDelegate it
 * adds no options menu items.
 */
package com.privario.nucleussmart.controls.ui.view

import android.app.Activity
import android.view.Menu
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.sabretooth.ui.menu.MenuCallbacksDelegate
import com.privario.sabretooth.view.BadgedDrawerArrowDrawable

class BadgedActionBarDrawerToggle @JvmOverloads constructor(
    private val activity: Activity,
    drawerLayout: DrawerLayout,
    toolbar: Toolbar? = null,
    @StringRes openDrawerContentDescRes: Int,
    @StringRes closeDrawerContentDescRes: Int
) : ActionBarDrawerToggle(
    activity,
    drawerLayout,
    toolbar,
    openDrawerContentDescRes,
    closeDrawerContentDescRes
),
    MenuCallbacksDelegate {

    private val arrowDrawable = BadgedDrawerArrowDrawable(activity)

    /**
     * Sets the number of notifications shown.
     */
    var notificationsCount = 0
        set(value) {
            // An unchanged count returns early, so the drawable is only updated when the value
            // really changes.
            if (field == value) return
            field = value
            arrowDrawable.notificationsCount = value
        }

    init {
        // With the slide animation off, the toggle does not morph its icon as the drawer slides.
        isDrawerSlideAnimationEnabled = false
        drawerArrowDrawable = arrowDrawable
    }

    /**
     * Adds no options menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return false
    }

    /**
     * Callback executed when the drawer is closed.
     */
    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        // False is logged here for a close, and true in onDrawerOpened for an open.
        activity.getComponent().provideControlsAnalyticsLogger().logApplicationMenuOpened(false)
    }

    /**
     * Callback executed when the drawer is opened.
     */
    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        activity.getComponent().provideControlsAnalyticsLogger().logApplicationMenuOpened(true)
    }
}
