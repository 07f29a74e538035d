package com.privario.nucleussmart.controls.ui.activity

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.clientremote.App
import com.privario.clientremote.di.MainAppComponent
import com.privario.clientremote.inappupdate.PlayCoreAppUpdateManagerDelegate
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.clientremote.util.AppNavigation
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.DialogFragmentNotificationBinding
import com.privario.nucleussmart.controls.ui.fragment.control.RootControlFragment
import com.privario.nucleussmart.controls.ui.fragment.notification.BaseNotificationDialogFragment
import com.privario.nucleussmart.controls.ui.view.control.CardLevelControlView
import com.privario.nucleussmart.controls.ui.view.control.PillButtonView
import com.privario.nucleussmart.core.data.ClientRemoteNotificationStateDao
import com.privario.nucleussmart.core.bindProcessorService
import com.privario.nucleussmart.core.model.ControlTarget
import com.privario.nucleussmart.core.nextStarted
import com.privario.nucleussmart.core.openControl
import com.privario.nucleussmart.core.openHome
import com.privario.nucleussmart.core.press
import com.privario.nucleussmart.core.scrolledTo
import com.privario.nucleussmart.core.selectInBurgerMenu
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.fmp.ui.activity.FindMyProcessorActivity
import com.privario.nucleussmart.hearingtracker.ui.activity.HearingTrackerActivity
import com.privario.nucleussmart.onboarding.util.setOnboarding
import com.privario.nucleussmart.settings.ui.activity.SettingsActivity
import com.privario.nucleussmart.streamingsetup.ui.activity.SetupCompletedActivity
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.RemoteCheckMessage
import com.privario.sabretooth.util.Option
import com.privario.spapi.`val`.SensitivityVal
import com.privario.spapi.`val`.StatusAlarm2Val
import com.privario.spapi.transport.simulated.SimulatedSpapiClient
import com.privario.wfu.DemoFirmwareUpdateManager
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.WfuTransferManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The home that the navigation opens, in demo mode: its quick controls; its burger menu;
 * the notices it shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class HomeActivityTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    private val app = RuntimeEnvironment.getApplication() as App
    private val demo by lazy { app.getComponent<MainAppComponent>(ComponentKey.Demo, true)!! }

    /** The notice dialog the home shows under [tag] (its title), once its presenter has filled it. */
    private fun HomeActivity.notice(tag: String): String? =
        (supportFragmentManager.findFragmentByTag(tag) as? BaseNotificationDialogFragment<*, *>)?.view
            ?.let { DialogFragmentNotificationBinding.bind(it).txtTitle.text.toString() }?.takeIf { it.isNotEmpty() }

    /**
     * The home shows the volume, program and audio source of the demo processor; the plus of the volume's
     * rocker and a program's button, pressed on the screen, set the processor, and the home shows its new volume.
     */
    @Test
    fun quickControlsShowAndSetTheDemoProcessors() {
        val home = openHome()
        val root = home.supportFragmentManager.findFragmentById(R.id.container) as RootControlFragment
        val targets = listOf(ControlTarget.VOLUME, ControlTarget.PROGRAM, ControlTarget.AUDIO_SOURCE)
        eventually { root.adapter.items.map { it.target }.containsAll(targets) }
        val processor = demo.provideBasicSpapiService().service.blockingGet().usableConnectors.first()

        val volume = home.openControl(ControlTarget.VOLUME)
        val plus = volume.findViewById<View>(R.id.level_unilateral)!!.findViewById<View>(R.id.img_positive)!!
        eventually { plus.isEnabled }
        val before = processor.volume.value!!.get().toInt()
        plus.press()
        eventually { processor.volume.value?.get()?.toInt() == before + 1 }
        val shown = volume.findViewById<View>(R.id.value_left)!!.findViewById<TextView>(R.id.txt_value__control_indicator)!!
        eventually { shown.text.toString() == "${before + 1}" }

        val program = processor.activeProgram.value
        home.openControl(ControlTarget.PROGRAM).allViews.filterIsInstance<PillButtonView>()
            .first { it.isShown && it.isEnabled && !it.isSelected }.press()
        eventually { processor.activeProgram.value != program }
    }

    /**
     * The volume's "more" opens its expanded controls, which list the demo processor's levels; the
     * sensitivity's plus writes the raised sensitivity to the processor.
     */
    @Test
    fun moreOpensTheExpandedControlsThatSetTheProcessor() {
        val home = openHome()
        val root = home.supportFragmentManager.findFragmentById(R.id.container) as RootControlFragment
        eventually { root.adapter.items.any { it.target == ControlTarget.VOLUME && it.hasMore } }
        home.openControl(ControlTarget.VOLUME).findViewById<View>(R.id.btn_more)!!.press()
        val expanded = home.nextStarted()
        assertEquals(ExpandedControlActivity::class.java.name, expanded.component!!.className)

        val more = Robolectric.buildActivity(ExpandedControlActivity::class.java, expanded).setup().get()
        val list = more.findViewById<RecyclerView>(R.id.recycler)!!
        fun row(position: Int) = list.scrolledTo(position) as CardLevelControlView
        val processor = demo.provideBasicSpapiService().service.blockingGet().usableConnectors.first()
        val level = { (processor.sensitivity.value as? SensitivityVal)?.get()?.toInt() }
        eventually { list.adapter!!.itemCount == 4 && level() != null && row(0).findViewById<View>(R.id.img_positive)!!.isEnabled }
        assertEquals(
            listOf(ControlTarget.SENSITIVITY, ControlTarget.BASS, ControlTarget.TREBLE, ControlTarget.MASTER_VOLUME),
            (0 until 4).map { row(it).target }
        )

        val before = level()!!
        row(0).findViewById<View>(R.id.img_positive)!!.press()
        eventually { level() == before + 1 }
    }

    /**
     * Each entry of the burger menu opens its target once the drawer has closed (the FAQ in the browser),
     * and the demo mode entry leaves demo mode. Remote check and remote assist are not available in demo mode:
     * their entries stay hidden (the navigation test opens their targets).
     */
    @Test
    fun burgerMenuOpensEachTarget() {
        val faq = demo.provideApplicationConfiguration().urls.faq
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(Uri.parse(faq).scheme)
        })
        // remote counselling shows once it has messages; remote check and assist are not offered in demo mode
        (demo.provideNotificationStateDao() as ClientRemoteNotificationStateDao).setRemoteCounsellingHasMessages(true).blockingAwait()
        val home = openHome()
        val menu = home.findViewById<NavigationView>(R.id.navigation_view)!!.menu

        mapOf(
            R.id.nav_find_my_processor to FindMyProcessorActivity::class.java.name,
            R.id.nav_hearing_tracker to HearingTrackerActivity::class.java.name,
            R.id.nav_settings to SettingsActivity::class.java.name,
            R.id.nav_remote_counselling to "com.privario.remotecounselling.ui.activity.RemoteCounsellingActivity",
        ).forEach { (item, target) ->
            eventually { menu.findItem(item).isVisible }
            assertEquals(target, home.selectInBurgerMenu(item)?.component?.className)
        }
        assertEquals(faq, home.selectInBurgerMenu(R.id.nav_help)?.dataString)
        assertFalse(menu.findItem(R.id.nav_remote_check).isVisible || menu.findItem(R.id.nav_remote_assist).isVisible)

        home.selectInBurgerMenu(R.id.nav_demo_mode)
        eventually { home.isFinishing }
    }

    /**
     * The brief status in the home's toolbar shows whether the demo processor has alerts (a battery alarm
     * of the processor turns it to the alert state); ProcessorStatusActivityTest opens the status from it.
     */
    @Test
    fun briefStatusShowsTheProcessorsAlertsAndOpensTheStatus() {
        val home = openHome()
        val item = { home.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_processor_status) }
        fun status(state: Int) = home.getString(R.string.menu_processor_status, home.getString(state))
        eventually { item()?.title?.toString() == status(R.string.menu_processor_status_ok_param_1) }

        val processor = demo.provideBasicSpapiService().service.blockingGet().usableConnectors.first()
        (processor.client.blockingGet() as SimulatedSpapiClient).spapiCore.alarmModel.setGivenAlarms(StatusAlarm2Val(1L shl 3))
        eventually { item()?.title?.toString() == status(R.string.menu_processor_status_alert_param_1) }
    }

    /**
     * The home shows the firmware update notice that the update state asks for (consent, waiting for
     * the reboot, updated), each only while it applies.
     */
    @Test
    fun homeShowsTheFirmwareNoticeTheUpdateAsksFor() {
        val home = openHome()
        val firmware = demo.provideWfuServiceConnector().service.blockingGet().firmwareUpdateManager as DemoFirmwareUpdateManager
        val dismissed = demo.provideNotificationStateDao() as ClientRemoteNotificationStateDao
        val notice = { home.notice("WFU_NOTIFICATION_DIALOG") }

        firmware.bundleState[Locus.LEFT].onNext(WfuBundleFsm.State.ConsentRequired(
            0, null, DeviceFirmwareVersion_1_0("b1", "release", 1, "hw", 2, 0, 14, 1, 1, 0), null
        ))
        eventually { notice() == home.getString(R.string.dialog_wfu_notification_firmware_available_unilateral_title) }
        firmware.bundleState[Locus.LEFT].onNext(WfuBundleFsm.State.UpdateNotAvailable)
        eventually { notice() == null }

        dismissed.setWaitingForRebootDismissed(Locus.LEFT, false).blockingAwait()
        firmware.transferState[Locus.LEFT].onNext(WfuTransferManager.State.WaitingForReboot)
        eventually { notice() == home.getString(R.string.dialog_wfu_notification_waiting_for_reboot_unilateral_title) }
        firmware.transferState[Locus.LEFT].onNext(WfuTransferManager.State.Idle)
        eventually { notice() == null }

        dismissed.setFirmwareUpdatedDismissed(Locus.LEFT, false).blockingAwait()
        eventually { notice() == home.getString(R.string.dialog_wfu_notification_state_up_to_date_unilateral_title) }
    }

    /**
     * A remote check message that was not acknowledged shows on the home; its button acknowledges it
     * and opens the remote check.
     */
    @Test
    fun homeShowsTheRemoteCheckMessageAndOpensTheCheck() {
        val messages = demo.provideNotificationStateDao() as ClientRemoteNotificationStateDao
        messages.setRemoteCheckMessage(Option.Just(RemoteCheckMessage.PendingCheck("check-1"))).blockingAwait()
        val home = openHome()
        val notice = { home.notice("REMOTE_CHECK_NOTIFICATION_DIALOG") }
        eventually { notice() == home.getString(R.string.remote_check_notification_pending_title) }

        val dialog = home.supportFragmentManager.findFragmentByTag("REMOTE_CHECK_NOTIFICATION_DIALOG")!!
        DialogFragmentNotificationBinding.bind(dialog.requireView()).btnPrimary.performClick()
        var started: Intent? = null
        eventually { started = started ?: shadowOf(home).nextStartedActivity; started != null }
        assertEquals(AppNavigation.REMOTE_CHECK_ENTRY, started!!.component!!.className)
        assertEquals("check-1", messages.getAcknowledgedRemoteCheckId().blockingGet())
        eventually { notice() == null }
    }

    /**
     * The home that the last onboarding step opens follows the graph's in-app update state while it is started
     * (the Play Store that the update manager asks is not on this machine) and lets it go once stopped.
     */
    @Test
    fun homeFollowsTheInAppUpdateStateWhileStarted() {
        app.bindProcessorService()
        val update = app.getComponent<MainAppComponent>(ComponentKey.Real, false)!!
            .provideAppUpdateManagerDelegate() as PlayCoreAppUpdateManagerDelegate
        val intent = Intent(app, SetupCompletedActivity::class.java).setOnboarding(true)
        val setupCompleted = Robolectric.buildActivity(SetupCompletedActivity::class.java, intent).setup().get()
        setupCompleted.findViewById<View>(R.id.btn_continue)!!.performClick()

        val home = Robolectric.buildActivity(HomeActivity::class.java, setupCompleted.nextStarted()).setup()
        assertTrue(update.downloadConfirmationRequestedSubject.hasObservers())
        home.stop()
        assertFalse(update.downloadConfirmationRequestedSubject.hasObservers())
    }
}
