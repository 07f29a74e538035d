/*
 * Runs the home screen. The presenter decides which notices, alerts and menu states to show, and
 * this activity turns each view callback into a dialog, a drawer change or a navigation step.
 * Dialogs are shown only while the fragment state is not saved and no dialog with the same tag
 * exists, so repeated presenter calls never stack copies. Intent extras carry an alarm to expand
 * and a firmware notice to put first. Both are read on create and again on a new intent. onResume
 * and each dismissed notice ask the presenter for the next pending notice.
 */
package com.privario.nucleussmart.controls.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import com.privario.cds.account.UserAccountInformation
import com.privario.common.util.SLog
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.ActivityHomeBinding
import com.privario.nucleussmart.controls.screen.HomeNavigation
import com.privario.nucleussmart.controls.ui.fragment.ProcessorAlertsDialogFragment
import com.privario.nucleussmart.controls.ui.fragment.RestartSoundProcessorDialogFragment
import com.privario.nucleussmart.controls.ui.fragment.control.RootControlFragment
import com.privario.nucleussmart.controls.ui.fragment.notification.BaseNotificationDialogFragment
import com.privario.nucleussmart.controls.ui.fragment.notification.RemoteCheckNotificationDialogFragment
import com.privario.nucleussmart.controls.ui.fragment.notification.WfuNotificationDialogFragment
import com.privario.nucleussmart.controls.ui.fragment.status.BriefProcessorStatusFragment
import com.privario.nucleussmart.controls.ui.menu.BurgerMenuDelegate
import com.privario.nucleussmart.controls.ui.view.BadgedActionBarDrawerToggle
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.nucleussmart.core.getNavigation
import com.privario.nucleussmart.core.model.AnalyticsVisitedScreen
import com.privario.nucleussmart.core.ui.activity.delegate.AnalyticsDelegate
import com.privario.nucleussmart.core.ui.activity.delegate.BleCheckDelegate
import com.privario.nucleussmart.core.ui.activity.delegate.InAppUpdateDelegate
import com.privario.nucleussmart.core.ui.activity.delegate.SyncableLifecycleDelegate
import com.privario.nucleussmart.core.ui.fragment.ProgressFragment
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.RemoteCheckMessage
import com.privario.sabretooth.ui.activity.ActivityLifecycleDelegate
import com.privario.sabretooth.ui.activity.BaseMvpActivity
import com.privario.sabretooth.util.HomeButtonMode
import com.privario.wfu.util.WfuNotificationType

/**
 * The home of the app: the quick controls of the paired processors, their brief status in the
 * toolbar and the burger menu. It shows the alerts dialog and the notices that [HomeNavigation]
 * asks for: firmware update, restart of the processors, remote check messages, account uplift and
 * data sync consent.
 */
class HomeActivity : BaseMvpActivity<HomeNavigation.View, HomeNavigation.Presenter>(),
    HomeNavigation.View,
    BaseNotificationDialogFragment.Listener {

    /**
     * These three are assigned in onCreate, before any drawer or menu code below reads them.
     */
    private lateinit var binding: ActivityHomeBinding
    private lateinit var burgerMenu: BurgerMenuDelegate
    private lateinit var drawerToggle: BadgedActionBarDrawerToggle

    /**
     * The toolbar's home button is left to the drawer toggle, which sees every item first in
     * onOptionsItemSelected.
     */
    override val homeButtonMode: HomeButtonMode = HomeButtonMode.CUSTOM

    override val lifecycleDelegate: List<ActivityLifecycleDelegate> = listOf(
        BleCheckDelegate,
        SyncableLifecycleDelegate(this),
        AnalyticsDelegate(AnalyticsVisitedScreen.ROOT_CONTROL_SCREEN),
        InAppUpdateDelegate(this)
    )

    /**
     * The presenter comes from the controls component.
     */
    override fun createPresenter(): HomeNavigation.Presenter = getComponent().homeNavigationPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = setContentView(ActivityHomeBinding::inflate)
        setSupportActionBar(binding.toolbar)

        // The badged toggle links the drawer to the toolbar and shows the total count set in
        // onTotalNotificationsCountChanged.
        drawerToggle = BadgedActionBarDrawerToggle(
            this,
            binding.drawerLayout,
            binding.toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        // Registered as a listener, so the indicator follows the drawer as it opens and closes.
        binding.drawerLayout.addDrawerListener(drawerToggle)

        // The reset item's action is this presenter call. Its progress, end and failure are
        // handled by the view callbacks below.
        burgerMenu = BurgerMenuDelegate(this, binding.drawerLayout).apply {
            onResetToClinicianSettings = { presenter.resetToClinicianSettings() }
        }
        binding.navigationView.setNavigationItemSelectedListener(burgerMenu)
        menuDelegates += burgerMenu

        // Only on a fresh start. After recreation the fragment manager restores both fragments,
        // and adding them again would duplicate them.
        if (savedInstanceState == null) {
            // The root controls replace the container and may carry an alarm to expand. The brief
            // status fragment is added by tag only, with no container.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, RootControlFragment.newInstance(intent.acknowledgeableAlarmId))
                .add(BriefProcessorStatusFragment.newInstance(), TAG_BRIEF_STATUS)
                .commit()
        }

        // Read on every create, including after recreation, so the notice priority is set again
        // from the current intent.
        intent.wfuNotificationType?.let { presenter.setPrioritized(it) }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Done here, after the drawer's open or closed state has been restored, so the indicator
        // matches that state.
        drawerToggle.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent, so later reads of intent, including after a recreation, see these
        // extras and not the launch ones.
        setIntent(intent)

        // An alarm notification opens the home again with the alarm to expand.
        intent.acknowledgeableAlarmId?.let { alarmId ->
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, RootControlFragment.newInstance(alarmId))
                .commitAllowingStateLoss()
        }
        intent.wfuNotificationType?.let {
            presenter.setPrioritized(it)
            // Checked here at once, as well as in onResume, so the prioritized notice is
            // considered straight away.
            presenter.checkNotifications()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen checks pending notices again, then the account uplift or data
        // sync consent prompt.
        presenter.checkNotifications()
        presenter.showAccountUpliftOrDataSyncConsentIfNeeded()
    }

    /**
     * The toggle consumes the home button to open or close the drawer. Every other item goes to
     * the base class.
     */
    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean =
        drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item)

    override fun onBackPressed() {
        // Back closes an open drawer first, and leaves the screen only when the drawer is already
        // closed.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    //region HomeNavigation.View implementation

    override fun onShowConsentReminder() = showWfuNotification(WfuNotificationType.CONSENT_REQUIRED)

    /**
     * All three firmware notices go through showWfuNotification, so at most one such dialog is
     * shown at a time.
     */
    override fun onShowWaitingForReboot() = showWfuNotification(WfuNotificationType.WAITING_FOR_REBOOT)

    override fun onShowFirmwareUpdated() = showWfuNotification(WfuNotificationType.FIRMWARE_UPDATED)

    override fun onShowSoundProcessorRestartRequired() {
        // isStateSaved stops a dialog commit after the state is saved, where it would throw. The
        // tag check keeps a single restart dialog.
        if (!supportFragmentManager.isStateSaved &&
            supportFragmentManager.findFragmentByTag(TAG_RESTART_DIALOG) == null
        ) {
            RestartSoundProcessorDialogFragment().show(supportFragmentManager, TAG_RESTART_DIALOG)
        }
    }

    override fun onShowRemoteCheckMessage(message: RemoteCheckMessage) {
        // Same guards as the restart dialog, so a newer message is ignored while a remote check
        // dialog is already shown.
        if (!supportFragmentManager.isStateSaved &&
            supportFragmentManager.findFragmentByTag(TAG_REMOTE_CHECK_DIALOG) == null
        ) {
            RemoteCheckNotificationDialogFragment.newInstance(message)
                .show(supportFragmentManager, TAG_REMOTE_CHECK_DIALOG)
        }
    }

    /**
     * dismissAllowingStateLoss lets hiding work even after the state is saved. Nothing happens
     * when no such dialog exists.
     */
    override fun onHideRemoteCheckMessage() {
        (supportFragmentManager.findFragmentByTag(TAG_REMOTE_CHECK_DIALOG) as? DialogFragment)
            ?.dismissAllowingStateLoss()
    }

    override fun onMenuVisibilityChanged(visible: Boolean) {
        // While a non-dismissible alarm is active the burger menu can't be opened.
        drawerToggle.isDrawerIndicatorEnabled = visible
        // LOCKED_CLOSED keeps the drawer shut and blocks the edge swipe, so the menu cannot be
        // reached while the indicator is hidden.
        binding.drawerLayout.setDrawerLockMode(
            if (visible) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        )
    }

    override fun onShowResetSettingsProgress() {
        // Stays until onResetSettingsFinished or a reset error hides it.
        ProgressFragment.show(supportFragmentManager, getString(R.string.home_reset_settings_progress))
    }

    override fun onResetSettingsFinished() {
        ProgressFragment.hide(supportFragmentManager)
    }

    override fun onShowAccountUplift(userAccountInformation: UserAccountInformation) {
        getNavigation().run { onHomeAccountUplift(userAccountInformation) }
    }

    override fun onShowDataSyncConsent() {
        getNavigation().run { onHomeDataSyncConsent() }
    }

    override fun onShowAlerts(alarms: List<AlarmItem>, laterality: Laterality) {
        // An empty alarm list shows nothing. Only one alerts dialog is shown at a time, and only
        // while the state can still be committed.
        if (alarms.isNotEmpty() && !supportFragmentManager.isStateSaved &&
            supportFragmentManager.findFragmentByTag(TAG_ALERTS_DIALOG) == null
        ) {
            // The title is worked out from the alarms and the processors' laterality before the
            // dialog is shown.
            ProcessorAlertsDialogFragment.newInstance()
                .apply { dialogTitle = ResourceUtils.getAlertsDialogTitle(this@HomeActivity, alarms, laterality) }
                .show(supportFragmentManager, TAG_ALERTS_DIALOG)
        }
    }

    override fun onSyncChanged(anySynced: Boolean) {
        // The brief status in the toolbar follows the sync state.
        invalidateOptionsMenu()
    }

    override fun showError(e: HomeNavigation.Error) {
        // Hides the progress shown by onShowResetSettingsProgress, so a failed reset does not
        // leave it on screen, then logs the failure.
        when (e) {
            is HomeNavigation.Error.ResetToClinicianSettingsError -> {
                ProgressFragment.hide(supportFragmentManager)
                SLog.e("reset to clinician settings failed", e)
            }
        }
    }

    //endregion

    //region MenuNotificationsDelegate.View implementation

    override fun onRemoteCheckAvailableChanged(isAvailable: Boolean) {
        // These callbacks only push availability and per-item counts into the burger menu.
        burgerMenu.remoteCheckEnabled = isAvailable
    }

    override fun onRemoteCheckNotificationsCountChanged(count: Int) {
        burgerMenu.remoteCheckNotificationsCount = count
    }

    override fun onRemoteCounsellingAvailableChanged(isAvailable: Boolean) {
        burgerMenu.remoteCounsellingEnabled = isAvailable
    }

    override fun onRemoteCounsellingNotificationsCountChanged(count: Int) {
        burgerMenu.remoteCounsellingNotificationsCount = count
    }

    override fun onSettingsNotificationsCountChanged(count: Int) {
        burgerMenu.settingsNotificationsCount = count
    }

    override fun onTotalNotificationsCountChanged(count: Int) {
        // The total count badges the toolbar's drawer indicator, so it is visible while the drawer
        // is closed.
        drawerToggle.notificationsCount = count
    }

    override fun onRemoteAssistAvailableChanged(isAvailable: Boolean) {
        burgerMenu.isRemoteAssistEnabled = isAvailable
    }

    //endregion

    //region BaseNotificationDialogFragment.Listener implementation

    override fun onNotificationDialogDismiss(changingScreen: Boolean) {
        // The next pending notice is shown once this one is gone, unless another screen opens.
        if (!changingScreen) {
            presenter.checkNotifications()
        }
    }

    //endregion

    private fun showWfuNotification(type: WfuNotificationType) {
        // One tag is shared by all firmware notice types, so a second type waits until the current
        // dialog is dismissed and the next check runs.
        if (!supportFragmentManager.isStateSaved &&
            supportFragmentManager.findFragmentByTag(TAG_WFU_DIALOG) == null
        ) {
            WfuNotificationDialogFragment.newInstance(type).show(supportFragmentManager, TAG_WFU_DIALOG)
        }
    }

    companion object {
        /**
         * The extras are private. Other screens build them only through the two Bundle helpers
         * below.
         */
        private const val EXTRA_ACKNOWLEDGEABLE_ALARM_ID = "ACKNOWLEDGEABLE_ALARM_ID"
        private const val EXTRA_WFU_NOTIFICATION_TYPE = "WFU_NOTIFICATION_TYPE"

        /**
         * The dialog tags let each show method skip duplicates and let the remote check dialog be
         * found and dismissed.
         */
        private const val TAG_BRIEF_STATUS = "BRIEF_STATUS"
        private const val TAG_ALERTS_DIALOG = "ALERTS_DIALOG"
        private const val TAG_WFU_DIALOG = "WFU_NOTIFICATION_DIALOG"
        private const val TAG_REMOTE_CHECK_DIALOG = "REMOTE_CHECK_NOTIFICATION_DIALOG"
        private const val TAG_RESTART_DIALOG = "RESTART_SOUND_PROCESSOR_DIALOG"

        /**
         * Extras that open the home with the in-app notification of the alarm [alarmId] expanded.
         */
        fun getAcknowledgeableAlarmExtra(alarmId: Int): Bundle =
            bundleOf(EXTRA_ACKNOWLEDGEABLE_ALARM_ID to alarmId)

        /**
         * Extras that open the home with the firmware update notice of [type] shown first.
         */
        fun getWfuNotificationExtra(type: WfuNotificationType): Bundle =
            bundleOf(EXTRA_WFU_NOTIFICATION_TYPE to type.ordinal)

        /**
         * hasExtra separates a missing alarm id from id 0, which the default of getIntExtra alone
         * could not.
         */
        private val Intent.acknowledgeableAlarmId: Int?
            get() = if (hasExtra(EXTRA_ACKNOWLEDGEABLE_ALARM_ID)) getIntExtra(EXTRA_ACKNOWLEDGEABLE_ALARM_ID, 0) else null

        private val Intent.wfuNotificationType: WfuNotificationType?
            get() = if (hasExtra(EXTRA_WFU_NOTIFICATION_TYPE)) {
                // The type travels as its ordinal, so sender and receiver must share the same enum
                // order. For example, ordinal 2 maps to the third declared constant.
                WfuNotificationType.values()[getIntExtra(EXTRA_WFU_NOTIFICATION_TYPE, 0)]
            } else {
                null
            }
    }
}
