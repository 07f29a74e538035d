/*
 * Seeds the demo store with implant check task requests and runs the check from its intro to the
 * completed screen. It then reads the results back from the same store. The number of results
 * expected comes from the simulated processors: the usable connectors of the sabretooth service in
 * one test, and the device information of the core component in the other. Results are read only
 * after the scenario has closed.
 */
package com.privario.remotecheck.implantcheck

import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import com.privario.cdm.CDMCIImpedancesObservation
import com.privario.cdm.CDMCIStimulationChannelMode
import com.privario.cdm.CDMClinicalObservationTaskResponse
import com.privario.cdm.CDMElectrodeComplianceObservation
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.cdm.CDMSchemaFor
import com.privario.cdm.CDMClinicalObservation
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.remotecheck.RemoteCheckRun
import com.privario.remotecheck.RemoteCheckRun.remoteCheckIntent
import com.privario.remotecheck.RemoteCheckSteps.continueFromHome
import com.privario.remotecheck.RemoteCheckSteps.demoDao
import com.privario.remotecheck.RemoteCheckSteps.press
import com.privario.remotecheck.RemoteCheckSteps.shown
import com.privario.remotecheck.core.data.createComplianceTaskRequest
import com.privario.remotecheck.core.data.VirtualRemoteCheckDao
import com.privario.remotecheck.core.data.createImpedanceTaskRequest
import com.privario.remotecheck.core.di.getCoreComponent
import com.privario.remotecheck.core.ui.fragment.SimpleActivityCompletedFragment
import com.privario.remotecheck.implantcheck.data.DefaultImplantCheckDao
import com.privario.remotecheck.implantcheck.ui.fragment.ImplantCheckIntroFragment
import com.privario.remotecare.core.R
import com.privario.sabretooth.util.getSabretoothComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * An implant check requested with the common-ground impedance and the compliance task. The intro
 * starts the measurements on the simulated processors, and the check saves for each side an impedance
 * observation and a compliance observation (ImplantCheck calls ComplianceChecker), then shows its
 * completed screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ImplantCheckTest {

    /**
     * Runs after every test, whether it passes or fails.
     */
    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun implantCheckSavesImpedanceAndComplianceResultsOfEachSide() {
        val dao = demoDao
        // A common-ground impedance task.
        val impedance = dao.createImpedanceTaskRequest(CDMCIStimulationChannelMode.CG)
        val compliance = dao.createComplianceTaskRequest()
        // Only these two tasks are requested, so the home screen leads straight into the implant
        // check.
        dao.setTaskRequests(listOf(impedance, compliance))

        ActivityScenario.launch<FragmentActivity>(remoteCheckIntent()).use { scenario ->
            scenario.onActivity { activity ->
                activity.continueFromHome()
                activity.press<ImplantCheckIntroFragment>(R.id.btn_start)
                // The completed screen is the only UI check; the saved data is checked after the
                // launch block.
                activity.shown<SimpleActivityCompletedFragment>()
            }
        }
        // For one task, loads each response under the current check response as a clinical
        // observation and fetches the observation it references with the given schema. The cast
        // throws if a response is of another kind.
        fun <T : CDMClinicalObservation> saved(task: CDMRecipientTaskRequest, schema: CDMSchemaFor<T>) =
            dao.getTaskResponses(task, dao.getCheckResponse()!!).toList().blockingGet()
                .map { dao.getObservation((it as CDMClinicalObservationTaskResponse).refObservation!!, schema).blockingGet() }
        // One observation is expected for each usable connector, that is, for each side.
        val sides = RemoteCheckRun.app.getSabretoothComponent(true).provideBasicSpapiService().service.blockingGet().usableConnectors.size
        assertEquals(sides, saved(impedance, CDMCIImpedancesObservation.SCHEMA).size)
        assertEquals(sides, saved(compliance, CDMElectrodeComplianceObservation.SCHEMA).size)
    }

    @Test
    fun implantCheckWithImpedanceTaskOnlyCompletes() {
        val dao = demoDao
        dao.setTaskRequests(listOf(dao.createImpedanceTaskRequest(CDMCIStimulationChannelMode.CG)))

        ActivityScenario.launch<FragmentActivity>(remoteCheckIntent()).use { scenario ->
            scenario.onActivity { activity ->
                activity.continueFromHome()
                activity.press<ImplantCheckIntroFragment>(R.id.btn_start)
                activity.shown<SimpleActivityCompletedFragment>()
            }
        }
        // the saved results load back for each side, matched by the side's implant
        val devices = RemoteCheckRun.app.getCoreComponent(true).provideSpapiDao().getDeviceInformation().blockingGet()
        // Results are grouped by key; single() requires exactly one group, which is the impedance
        // task.
        val results = DefaultImplantCheckDao(dao).getImpedanceCheckResults(VirtualRemoteCheckDao.CHECK_REQUEST_ID, devices).blockingGet()
        // One result for each device returned by the device information.
        assertEquals(devices.count(), results!!.values.single().count())
    }
}
