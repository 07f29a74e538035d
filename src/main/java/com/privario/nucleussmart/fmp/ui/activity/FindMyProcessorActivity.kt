/*
 * Hosts the Find My Processor screen, which alternates between a geolocation map and a proximity
 * view and can lay a surroundings warning over both. The presenter decides what to show and calls
 * back through the View methods, and the activity then swaps fragments in a single container with
 * showFragment. An analytics visit is logged only when a fragment becomes newly visible. The
 * current mode lives in the presenter and is saved as an enum ordinal across recreation, and the
 * switch button's label names the mode the user would switch to.
 */
package com.privario.nucleussmart.fmp.ui.activity

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.transition.Fade
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.startDemoableActivity
import com.privario.nucleussmart.core.model.AnalyticsVisitedScreen
import com.privario.nucleussmart.core.ui.activity.LocationServicesConnectedActivity
import com.privario.nucleussmart.core.ui.activity.LocationServicesConnectedDelegate
import com.privario.nucleussmart.core.ui.activity.delegate.BleCheckDelegate
import com.privario.nucleussmart.core.ui.activity.delegate.SyncableLifecycleDelegate
import com.privario.nucleussmart.core.util.createDemoModeMenuDelegate
import com.privario.nucleussmart.fmp.R
import com.privario.nucleussmart.fmp.databinding.ActivityFindMyProcessorBinding
import com.privario.nucleussmart.fmp.model.Mode
import com.privario.nucleussmart.fmp.screen.FindMyProcessor
import com.privario.nucleussmart.fmp.ui.fragment.FindMyProcessorMapIdlingResource
import com.privario.nucleussmart.fmp.ui.fragment.geolocation.GeolocationContainerFragment
import com.privario.nucleussmart.fmp.ui.fragment.proximity.ProximityContainerFragment
import com.privario.nucleussmart.fmp.ui.fragment.proximity.SurroundingsWarningFragment
import com.privario.nucleussmart.fmp.util.getComponent
import com.privario.sabretooth.service.base.location.LocationServicesStatus
import com.privario.sabretooth.ui.activity.ActivityLifecycleDelegate
import com.privario.sabretooth.ui.activity.BaseMvpActivity
import com.privario.sabretooth.util.HomeButtonMode
import com.privario.sabretooth.util.setStartDrawable
import javax.inject.Inject

class FindMyProcessorActivity : BaseMvpActivity<FindMyProcessor.View, FindMyProcessor.Presenter>(),
    FindMyProcessor.View, LocationServicesConnectedActivity,
    SurroundingsWarningFragment.EventListener {
    private lateinit var binding: ActivityFindMyProcessorBinding

    override val homeButtonMode: HomeButtonMode = HomeButtonMode.BACK
    override val lifecycleDelegate: List<ActivityLifecycleDelegate> =
        listOf(BleCheckDelegate, SyncableLifecycleDelegate(this))

    @Inject
    override lateinit var locationServicesConnectedDelegate: LocationServicesConnectedDelegate

    @VisibleForTesting
    val idlingResource = FindMyProcessorMapIdlingResource()

    /**
     * The qualified super picks LocationServicesConnectedActivity's implementation for this
     * property; the status property below does the same.
     */
    override val locationServicesErrorResolution: PendingIntent?
        get() = super<LocationServicesConnectedActivity>.locationServicesErrorResolution

    override val locationServicesStatus: LocationServicesStatus
        get() = super<LocationServicesConnectedActivity>.locationServicesStatus

    //region Presenter creation

    override fun createPresenter(): FindMyProcessor.Presenter {
        // The presenter comes from the dependency component rather than being built here.
        return getComponent().findMyProcessorPresenter()
    }

    //endregion

    //region SurroundingsWarningFragment.EventListener implementation

    override fun onContinue() {
        presenter.processSurroundingsWarningContinueClick()
    }

    //endregion

    //region BaseMvpActivity overrides

    override fun onCreate(savedInstanceState: Bundle?) {
        // Inject dependencies
        getComponent().inject(this)

        // Injection runs before super.onCreate, so the lateinit delegate is set before any
        // base-class setup could read it.
        super.onCreate(savedInstanceState)

        binding = setContentView(ActivityFindMyProcessorBinding::inflate)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        menuDelegates += createDemoModeMenuDelegate()

        binding.switchMode.setOnClickListener { presenter.processModeChange() }

        // Restore the previously selected mode
        if (savedInstanceState != null) {
            // If the key is missing, the default is the GEOLOCATION ordinal; a saved 1 becomes
            // Mode.values()[1], so the enum order must match between save and restore, and an
            // out-of-range index would throw.
            val index = savedInstanceState.getInt(STATE_MODE, Mode.GEOLOCATION.ordinal)
            presenter.currentMode = Mode.values()[index]
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // Adds the info action with the help text as its title, always shown on the bar; selecting
        // it asks the presenter to open help.
        menu.add(0, R.id.action_info, 0, R.string.find_my_processor_help_cd)
            .setIcon(R.drawable.ic_action_info)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // Returns true whatever super returned, so the menu is always displayed.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_info -> {
                presenter.processActionInfoClick()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the ordinal that onCreate reads back under the same key.
        outState.putInt(STATE_MODE, presenter.currentMode.ordinal)
    }

    //endregion

    //region FindMyProcessor.View implementation

    override fun showError(e: FindMyProcessor.Error) {
        SLog.e("unknown error", e)
    }

    override fun onShowProximityView() {
        // showFragment returns true only when the proximity fragment was absent or hidden, so
        // re-showing an already visible fragment logs no visit.
        if (showFragment(TAG_PROXIMITY) { ProximityContainerFragment.newInstance() }) {
            getComponent().provideFmpAnalyticsLogger().logVisitedScreen(AnalyticsVisitedScreen.FMP_NEARBY_SCREEN)
        }

        // The button now offers the other mode, geolocation.
        binding.switchMode.apply {
            setText(R.string.find_my_processor_switch_mode_geolocation)
            setStartDrawable(R.drawable.ic_mode_switch_geolocation)
        }
    }

    override fun onHideSurroundingsWarning() {
        // Does nothing if no warning is attached; commitAllowingStateLoss lets the removal go
        // through even after state has been saved.
        supportFragmentManager.findFragmentByTag(TAG_SURROUNDINGS_WARNING)?.let { fragment ->
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    override fun onShowGeolocationView() {
        if (showFragment(TAG_MAP) { GeolocationContainerFragment.newInstance() }) {
            getComponent().provideFmpAnalyticsLogger().logVisitedScreen(AnalyticsVisitedScreen.FMP_MAP_SCREEN)
        }

        binding.switchMode.apply {
            setText(R.string.find_my_processor_switch_mode_proximity)
            setStartDrawable(R.drawable.ic_mode_switch_proximity)
        }
    }

    override fun onShowHelp(mode: Mode) {
        startDemoableActivity(Intent(this, FindMyProcessorHelpActivity::class.java).apply {
            // The mode is passed as a Serializable enum extra, reusing the saved-state key as the
            // extra name.
            putExtra(STATE_MODE, mode)
        })
    }

    override fun onShowSurroundingsWarning() {
        val fragment = SurroundingsWarningFragment.newInstance().apply {
            // Both the fade in and the fade out last FADE_DURATION, which is 300 ms.
            enterTransition = Fade(Fade.MODE_IN).apply { duration = FADE_DURATION }
            exitTransition = Fade(Fade.MODE_OUT).apply { duration = FADE_DURATION }
        }

        // The warning goes into android.R.id.content, above the mode container; because
        // showFragment hides every other visible fragment, switching modes while the warning is up
        // hides it too.
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, TAG_SURROUNDINGS_WARNING)
            .commitAllowingStateLoss()
    }

    override fun onShowLocationErrorResolution() {
        // After the dialog, the resolution intent is sent if one exists, and the activity finishes
        // either way.
        locationServicesConnectedDelegate.showLocationServicesErrorResolutionDialog(this) {
            locationServicesErrorResolution?.send()
            finish()
        }
    }

    //endregion

    /**
     * Shows the fragment with the given tag (creating it if needed) and hides all others.
     * Returns true if the fragment was not visible before.
     */
    private fun showFragment(tag: String, fragmentCreator: () -> Fragment): Boolean {
        // The lookup happens before any transaction, so the result reflects the state before this
        // switch.
        val currentFragment = supportFragmentManager.findFragmentByTag(tag)

        // Folding over the visible fragments with other tags builds one transaction that hides
        // them all.
        supportFragmentManager.fragments
            .asSequence()
            .filter { it.tag != tag }
            .filterNot { it.isHidden }
            .fold(supportFragmentManager.beginTransaction(), FragmentTransaction::hide)
            .apply {
                // An existing instance is reused and shown; the creator runs only when the tag is
                // not found.
                if (currentFragment != null) show(currentFragment)
                else add(R.id.container_fragment, fragmentCreator(), tag)
            }
            .commitAllowingStateLoss()

        // Absent gives null != true, so true; hidden gives false != true, so true; visible gives
        // true != true, so false. Because the commit is scheduled, isHidden still holds its
        // pre-switch value here.
        return currentFragment?.isHidden?.not() != true
    }

    private companion object {
        private const val FADE_DURATION = 300L
        private const val STATE_MODE = "MODE"
        private const val TAG_MAP = "MAP"
        private const val TAG_PROXIMITY = "PROXIMITY"
        private const val TAG_SURROUNDINGS_WARNING = "SURROUNDINGS_WARNING"
    }
}
