package com.privario.remotecheck.core.demo

import com.privario.cdm.CDMAidedAudiogramTaskRequest
import com.privario.cdm.CDMDigitTripletTestTaskRequest
import com.privario.cdm.CDMPhotographTaskRequest
import com.privario.cdm.CDMQuestionnaireTaskRequest
import com.privario.cdm.CDMRecipientCheckWorkflowState
import com.privario.cdm.value
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.remotecheck.core.data.VirtualRemoteCheckDao
import com.privario.remotecheck.core.data.acknowledgeReview
import com.privario.remotecheck.core.data.getCurrentRequest
import com.privario.remotecheck.core.di.getCoreComponent
import com.privario.remotecheck.core.provider.DataSharingConsentProvider
import com.privario.sabretooth.model.DataSharingConsentState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The core graph that remote check and remote counselling share is built once a mode by the
 * app's component provider; in demo mode its data store holds the demo check that DemoModeSetup
 * prepares for the simulated processors (its four activities in order, the clinic's consent given),
 * and the store's shared operations act on it (remote counselling acknowledges a reviewed check).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RemoteCheckDemoDataTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun theDemoGraphHoldsTheDemoCheckThatTheSharedOperationsActOn() {
        val core = app.getCoreComponent(true)
        assertSame(core, app.getCoreComponent(true))
        assertNotSame(core, app.getCoreComponent(false))

        val dao = core.provideRemoteCheckDao() as VirtualRemoteCheckDao
        val request = dao.getCurrentRequest().blockingGet()!!
        assertEquals(
            listOf(CDMPhotographTaskRequest::class, CDMQuestionnaireTaskRequest::class,
                CDMAidedAudiogramTaskRequest::class, CDMDigitTripletTestTaskRequest::class),
            dao.getTaskRequests(request).blockingGet()!!.map { it::class })
        assertEquals(DataSharingConsentState.GIVEN,
            DataSharingConsentProvider(dao).getDataSharingConsent(request.id).blockingGet().consentState)

        dao.setWorkflowState(CDMRecipientCheckWorkflowState.PENDING_ACKNOWLEDGEMENT)
        dao.acknowledgeReview(request, dao.getCheckState()).blockingAwait()
        assertEquals(CDMRecipientCheckWorkflowState.DONE, dao.getCheckState().state.value)
    }
}
