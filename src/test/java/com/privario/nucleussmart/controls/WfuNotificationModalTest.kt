/*
 * Drives the firmware-update notice presenter on one demo processor. The firmware states come from
 * a demo update manager whose per-locus bundleState and transferState subjects the tests push
 * into. The presenter is built once per test instance. Its connector wraps a service that takes
 * the demo connection and adds the demo update manager. Its dismissed flags live in an in-memory
 * store, and its view records ordered labels in shown. Each test starts the presenter with one
 * notification type, pushes states, and polls the labels; tearDown stops the presenter before the
 * demo.
 */
package com.privario.nucleussmart.controls

import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.atlas.model.FirmwareReleaseNotes_1_0
import com.privario.cdm.CDMString
import com.privario.nucleussmart.controls.screen.notification.WfuNotificationModal
import com.privario.nucleussmart.controls.util.analytics.AnalyticsLogger
import com.privario.nucleussmart.core.data.memory.MemoryNotificationStateDao
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.connection.BaseDemoSpapiService
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.ApplicationStateProvider
import com.privario.sabretooth.util.analytics.NoAnalyticsAdapter
import com.privario.wfu.DemoFirmwareUpdateManager
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.WfuTransferManager
import com.privario.wfu.connection.WfuSpapiService
import com.privario.wfu.util.WfuNotificationType
import io.reactivex.Observable
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger as CommonLogger

/**
 * The firmware-update notice on the simulated processor of demo mode (one processor, unilateral),
 * with the demo firmware update manager's states set as the real one would emit them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WfuNotificationModalTest {

    private val demo = DemoFramework(RuntimeEnvironment.getApplication())
    private val firmware = DemoFirmwareUpdateManager()
    /**
     * Delegates all base service behaviour to the demo service and swaps in the demo update
     * manager the tests drive; the connector lists are getters, so they are read from the demo
     * service on each access.
     */
    private val service = object : WfuSpapiService, BaseSpapiService by demo.service {
        override val firmwareUpdateManager = firmware
        override val pairedConnectors: List<SpapiConnector> get() = demo.service.pairedConnectors
        override val usableConnectors: List<SpapiConnector> get() = demo.service.usableConnectors
    }
    /**
     * In-memory store of the dismissed flags; the tests set these flags before starting the
     * presenter.
     */
    private val dao = MemoryNotificationStateDao()
    /**
     * Ordered labels of the view calls; the tests clear it whenever they need an exact comparison.
     */
    private val shown = mutableListOf<String>()

    /**
     * The view is attached here, so each test only has to call start.
     */
    private val presenter = WfuNotificationModal.Presenter(
        dao,
        BaseDemoSpapiService.BaseDemoSpapiConnector<WfuSpapiService>(service),
        AnalyticsLogger(NoAnalyticsAdapter(), CommonLogger(object : ApplicationStateProvider {
            // A fixed application state, emitted once by Observable.just for the analytics logger.
            override val applicationState = ApplicationState(true, null, 1)
            override val applicationStateObservable: Observable<ApplicationState> = Observable.just(applicationState)
        }, NoAnalyticsAdapter()))
    ).apply {
        // Each overload writes a distinct label (no locus, with a locus, or both), so the
        // assertions can tell which one the presenter picked; here the demo is unilateral.
        attachView(object : WfuNotificationModal.View {
            override fun onConsentRequired(hasLearnMore: Boolean) { shown += "consent learnMore=$hasLearnMore" }
            override fun onConsentRequired(locus: Locus, hasLearnMore: Boolean) { shown += "consent $locus" }
            override fun onConsentRequiredBoth(hasLearnMore: Boolean) { shown += "consent both" }
            override fun onFirmwareUpToDate() { shown += "up to date" }
            override fun onFirmwareUpToDate(locus: Locus) { shown += "up to date $locus" }
            override fun onFirmwareUpToDateBoth() { shown += "up to date both" }
            override fun onWaitingForReboot() { shown += "waiting for reboot" }
            override fun onWaitingForReboot(locus: Locus) { shown += "waiting for reboot $locus" }
            override fun onWaitingForRebootBoth() { shown += "waiting for reboot both" }
            override fun onDismiss() { shown += "dismiss" }
            override fun onShowLearnMore() { shown += "learn more" }
        })
    }

    @After
    fun tearDown() {
        // The presenter is stopped before the demo.
        presenter.stop()
        demo.stop()
    }

    /**
     * Only the release notes vary between calls; the remaining constructor arguments are fixed.
     */
    private fun consentRequired(notes: FirmwareReleaseNotes_1_0?) = WfuBundleFsm.State.ConsentRequired(
        0, null, DeviceFirmwareVersion_1_0("b1", "release", 1, "hw", 2, 0, 14, 1, 1, 0), notes
    )

    /**
     * Consent is asked once the processor is synced and its update waits for consent; learn more is
     * offered only when the update has release notes; no pending consent dismisses the notice.
     */
    @Test
    fun consentNoticeFollowsTheBundleStateAndItsReleaseNotes() {
        // No consent is pending yet, so the first expected reaction is a dismiss.
        presenter.start(WfuNotificationType.CONSENT_REQUIRED)
        eventually { "dismiss" in shown }

        // With null notes, learn more must not be offered.
        firmware.bundleState[Locus.LEFT].onNext(consentRequired(notes = null))
        eventually { "consent learnMore=false" in shown }

        // The same state with release notes must now offer learn more.
        firmware.bundleState[Locus.LEFT].onNext(
            consentRequired(FirmwareReleaseNotes_1_0(CDMString(en = "# New programs"), "text/markdown"))
        )
        eventually { "consent learnMore=true" in shown }

        // Clears the log so the next check can require dismiss as the only label.
        shown.clear()
        firmware.bundleState[Locus.LEFT].onNext(WfuBundleFsm.State.UpdateNotAvailable)
        eventually { shown == listOf("dismiss") }
    }

    /**
     * With no pending update the up-to-date notice shows until it is dismissed, and dismissing it
     * stores the flag; the reboot notice shows only while the transfer waits for the reboot.
     */
    @Test
    fun upToDateAndRebootNoticesShowUntilDismissed() {
        // Stores the flag as not dismissed and waits for the write to finish, so the presenter
        // reads false when it starts.
        dao.setFirmwareUpdatedDismissed(Locus.LEFT, false).blockingAwait()
        presenter.start(WfuNotificationType.FIRMWARE_UPDATED)
        eventually { "up to date" in shown }

        // The wait passes only once both the stored flag reads true and the last label is dismiss.
        presenter.processDismissed()
        eventually { dao.getFirmwareUpdatedDismissed(Locus.LEFT).blockingFirst() && shown.last() == "dismiss" }

        // Stops the first presenter run before starting it again with another notification type on
        // the same view.
        presenter.stop()
        shown.clear()
        dao.setWaitingForRebootDismissed(Locus.LEFT, false).blockingAwait()
        presenter.start(WfuNotificationType.WAITING_FOR_REBOOT)
        // No transfer is waiting yet, so the reboot notice starts dismissed.
        eventually { shown == listOf("dismiss") }

        // Pushing the waiting state for LEFT must bring up the unilateral reboot notice.
        firmware.transferState[Locus.LEFT].onNext(WfuTransferManager.State.WaitingForReboot)
        eventually { "waiting for reboot" in shown }
    }
}
