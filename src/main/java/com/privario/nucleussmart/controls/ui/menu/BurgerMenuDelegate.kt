/*
 * Runs the navigation drawer's burger menu. Tapping an item only records its id and closes the
 * drawer; the matching action runs later in onDrawerClosed, and then the stored id is reset. Each
 * action logs an analytics menu button press. It then navigates through the activity's navigation,
 * opens a configured link, toggles demo mode or calls a callback supplied by the caller.
 * Visibility setters show or hide menu items, and the notification count setters keep image badges
 * attached as item action views. Demo mode is read once at construction, so the demo item's title
 * and the toggle direction reflect that moment.
 */
package com.privario.nucleussmart.controls.ui.menu

import android.view.ContextThemeWrapper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.model.AnalyticsMenuButton
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.nucleussmart.core.exitDemo
import com.privario.nucleussmart.core.getNavigation
import com.privario.nucleussmart.core.model.DemoMode
import com.privario.nucleussmart.core.startDemo
import com.privario.nucleussmart.core.startSafeUriIntent
import com.privario.nucleussmart.core.util.analytic.asDemoable
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.ui.activity.BaseMvpActivity
import com.privario.sabretooth.ui.menu.MenuCallbacksDelegate
import com.privario.sabretooth.util.createBadge
import com.privario.sabretooth.util.getRemoteAssistAnalyticsLogger
import com.privario.sabretooth.util.getSabretoothComponent
import com.privario.sabretooth.util.isGone
import com.privario.sabretooth.util.setGone
import com.google.android.material.navigation.NavigationView

/**
 * Implementation of [MenuCallbacksDelegate] to handle the Burger Menu.
 *
 * Listening to drawer closing events; the selected item's action runs once the drawer has fully closed.
 *
 * @param activity Base activity requiring the menu.
 * @param drawer The associated [DrawerLayout].
 */
class BurgerMenuDelegate(
    private val activity: BaseMvpActivity<*, *>,
    private val drawer: DrawerLayout
) : DrawerLayout.SimpleDrawerListener(), MenuCallbacksDelegate, NavigationView.OnNavigationItemSelectedListener {

    /**
     * True to show the remote check menu item.
     */
    var remoteCheckEnabled = false
        set(value) {
            field = value
            // The menu must contain this id, because findItem yields null for an unknown id and
            // setting isVisible on it would throw.
            navigationView.menu.findItem(R.id.nav_remote_check).isVisible = value
        }


    /**
     * True to show the remote counselling menu item.
     */
    var remoteCounsellingEnabled = false
        set(value) {
            field = value
            navigationView.menu.findItem(R.id.nav_remote_counselling).isVisible = value
        }

    /**
     * Count of unseen remote counselling notifications.
     */
    var remoteCounsellingNotificationsCount: Int = 0
        set(value) {
            // Equal values return early, so setting 3 twice builds only one badge drawable.
            // Setting 0 before any other count creates no badge view at all.
            if (field == value) {
                return
            }
            field = value
            updateBadge(R.id.nav_remote_counselling, value)
        }

    /**
     * Count of unseen remote check notifications.
     */
    var remoteCheckNotificationsCount: Int = 0
        set(value) {
            if (field == value) {
                return
            }
            field = value
            updateBadge(R.id.nav_remote_check, value)
        }

    /**
     * Count of unseen settings notifications.
     */
    var settingsNotificationsCount: Int = 0
        set(value) {
            if (field == value) {
                return
            }
            field = value
            updateBadge(R.id.nav_settings, value)
        }


    /**
     * Invoked when the Reset To Clinician settings menu item is selected.
     */
    var onResetToClinicianSettings: (() -> Unit)? = null

    /**
     * True to enable the remote assist menu item.
     */
    var isRemoteAssistEnabled = false
        set(value) {
            field = value
            navigationView.menu.findItem(R.id.nav_remote_assist).isVisible = value
        }

    /**
     * Created on first use by updateBadge, so that createBadge draws with the Badge_Small_Blue
     * style.
     */
    private val themedContext by lazy {
        ContextThemeWrapper(activity, R.style.Badge_Small_Blue)
    }

    /**
     * Holds the tapped item's id from tap until the drawer finishes closing.
     * DEFAULT_SELECTED_ITEM_ID means no action is pending.
     */
    @IdRes
    private var selectedItemId = DEFAULT_SELECTED_ITEM_ID

    /**
     * The non-null assertion throws during construction if the drawer has no view with this id.
     */
    private val navigationView: NavigationView = drawer.findViewById<NavigationView>(R.id.navigation_view)!!

    /**
     * Cached once, so onDemoMode and the demo item title ignore later demo state changes.
     * onRemoteAssistSelected instead reads the state live.
     */
    private val demoMode: Boolean = activity.isDemoMode()

    init {
        // Without this registration onDrawerClosed never fires and no menu action would run.
        drawer.addDrawerListener(this)

        navigationView.menu.findItem(R.id.nav_demo_mode)
            .setTitle(if (demoMode) R.string.demo_mode_exit_title else R.string.demo_mode_enter_title)

        // Menu icons keep their own colours
        navigationView.itemIconTintList = null
    }

    /**
     * Creates the badge ImageView only the first time and stores it as the item's action view, so
     * later calls reuse the same view. MATCH_PARENT height with CENTER_INSIDE keeps the badge
     * image within the row's height.
     */
    private fun ensureBadgeView(@IdRes menuId: Int): ImageView {
        val item = navigationView.menu.findItem(menuId)

        if (item.actionView == null) {
            val badge = ImageView(activity)

            badge.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
            badge.scaleType = ImageView.ScaleType.CENTER_INSIDE
            item.actionView = badge
        }
        return item.actionView as ImageView
    }

    private fun logApplicationMenuButtonPressed(button: AnalyticsMenuButton) =
        activity.getComponent().provideControlsAnalyticsLogger().logApplicationMenuButtonPressed(
            button
        )

    /**
     * Branches on the cached flag: when in demo mode it logs an exit and leaves demo mode;
     * otherwise it logs an entry and starts demo mode.
     */
    private fun onDemoMode() {
        // Log analytics
        logApplicationMenuButtonPressed(
            if (demoMode) AnalyticsMenuButton.EXIT_DEMO_MODE else AnalyticsMenuButton.START_DEMO_MODE
        )
        if (demoMode) {
            activity.getComponent().provideControlsAnalyticsLogger()
                .logExitDemoMode(DemoMode.Exit.BURGER_MENU)
            activity.exitDemo()
        } else {
            activity.getComponent().provideControlsAnalyticsLogger()
                .logEnterDemoMode(DemoMode.Enter.BURGER_MENU)
            activity.startDemo()
        }
    }

    private fun onFindMyProcessorSelected() {
        // Log analytics
        logApplicationMenuButtonPressed(AnalyticsMenuButton.FIND_MY_SOUND_PROCESSOR)
        // run makes the navigation object the receiver, so the call resolves within its scope with
        // the activity as the extension receiver.
        activity.getNavigation().run { activity.onBurgerMenuFindMyProcessor() }
    }

    private fun onHearingTrackerSelected() {
        // Log analytics
        logApplicationMenuButtonPressed(AnalyticsMenuButton.HEARING_TRACKER)
        activity.getNavigation().run { activity.onBurgerMenuHearingTracker() }
    }

    private fun onHelpSelected() {
        // Log analytics
        logApplicationMenuButtonPressed(AnalyticsMenuButton.HELP)
        // The FAQ URL comes from the application configuration of the component chosen by the
        // cached demo flag.
        openLink(activity.getSabretoothComponent(demoMode).provideApplicationConfiguration().urls.faq)
    }

    private fun onRemoteAssistSelected() {
        // Log analytics
        logApplicationMenuButtonPressed(AnalyticsMenuButton.REMOTE_ASSIST)
        activity.getNavigation().run { activity.onOpenRemoteAssist() }
        // Unlike the other handlers, this one also logs to the remote assist logger, which is
        // chosen by the current demo state.
        activity.getRemoteAssistAnalyticsLogger(activity.isDemoMode())
            .logRemoteAssistMenuItemClicked()
    }

    private fun onRemoteCheckSelected() {
        // Log analytics
        logApplicationMenuButtonPressed(AnalyticsMenuButton.REMOTE_CHECK)
        activity.getNavigation().run { activity.onOpenRemoteCheck() }
    }

    private fun onRemoteCounsellingSelected() {
        // Log analytics
        logApplicationMenuButtonPressed(AnalyticsMenuButton.REMOTE_COUNSELLING)
        activity.getNavigation().run { activity.onOpenRemoteCounselling() }
    }

    private fun onResetToClinicianSettingsSelected() {
        // Log analytics
        logApplicationMenuButtonPressed(AnalyticsMenuButton.RESET_TO_CLINICAL_DEFAULTS)
        // Does nothing beyond the analytics log if no callback has been assigned.
        onResetToClinicianSettings?.invoke()
    }

    private fun onSettingsSelected() {
        // Log analytics
        logApplicationMenuButtonPressed(AnalyticsMenuButton.APP_SETTINGS)
        activity.getNavigation().run { activity.onBurgerMenuSettings() }
    }

    private fun openLink(uri: String) = activity.startSafeUriIntent(uri)

    @Suppress("DuplicatedCode")
    private fun updateBadge(@IdRes menuId: Int, value: Int) {
        val badgeView = ensureBadgeView(menuId)
        // The plural description is set for every count, including 0, before visibility is
        // decided.
        badgeView.contentDescription =
            badgeView.resources.getQuantityString(R.plurals.notification_badge_count, value, value)

        // A count of 0 hides the badge, and the drawable is not rebuilt. A count of 5 shows it
        // with a badge drawn from the text "5".
        badgeView.setGone(value == 0)
        if (!badgeView.isGone) {
            badgeView.setImageDrawable(
                createBadge(
                    themedContext,
                    value.toString()
                )
            )
        }
    }

    /**
     * Returns false, so this delegate adds nothing to the options menu.
     */
    override fun onCreateOptionsMenu(menu: Menu) = false

    /**
     * Ids with no branch, including DEFAULT_SELECTED_ITEM_ID after a close without a tap, run no
     * action.
     */
    override fun onDrawerClosed(drawerView: View) {
        // invoked when we have fully closed
        when (selectedItemId) {
            R.id.nav_hearing_tracker -> onHearingTrackerSelected()
            R.id.nav_find_my_processor -> onFindMyProcessorSelected()
            R.id.nav_remote_check -> onRemoteCheckSelected()
            R.id.nav_remote_counselling -> onRemoteCounsellingSelected()
            R.id.nav_remote_assist -> onRemoteAssistSelected()
            R.id.nav_settings -> onSettingsSelected()
            R.id.nav_help -> onHelpSelected()
            R.id.nav_reset_to_clinician_settings -> onResetToClinicianSettingsSelected()
            R.id.nav_demo_mode -> onDemoMode()
        }

        // The reset stops a later close with no new tap, for example a swipe, from repeating the
        // previous action.
        selectedItemId = DEFAULT_SELECTED_ITEM_ID
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        selectedItemId = item.itemId

        // Check for demo mode item
        if (item.itemId == R.id.nav_demo_mode) {
            // Prepares the demo component at tap time, before onDemoMode runs once the drawer has
            // closed.
            activity.asDemoable.ensureDemoComponent()
        }

        // Ensure whatever the state of the menu, the clicked item is deselected
        item.isCheckable = false
        // Starting the close leads to onDrawerClosed, where the recorded item's action is
        // dispatched.
        drawer.closeDrawer(GravityCompat.START)

        // Returning true reports the selection as handled.
        return true
    }

    /**
     * No options items are handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean = false

    private companion object {
        /**
         * -1 matches no menu id in onDrawerClosed, so it stands for no pending selection.
         */
        @Deprecated("Invalid item selected")
        @IdRes
        const val DEFAULT_SELECTED_ITEM_ID = -1
    }
}
