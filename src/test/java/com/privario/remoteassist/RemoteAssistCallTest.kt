package com.privario.remoteassist

import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.opentok.android.OpentokError
import com.opentok.android.VideoRoom
import com.privario.atlas.model.RemoteAssistCreateOrJoinSessionRequest_1_0
import com.privario.clientremote.App
import com.privario.remotecheck.RemoteCheckRun.waitUntil
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.av.PublisherState
import com.privario.remoteassist.chat.model.StatusNotification
import com.privario.remoteassist.chat.viewmodel.JoinTheCallViewModel
import com.privario.remoteassist.chat.viewmodel.RemoteSessionViewModel
import com.privario.remoteassist.ui.activity.RemoteAssistActivity
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.id
import com.privario.sabretooth.util.getSabretoothComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Base64

/**
 * In demo mode (the simulated processors): join the call, the live call, the clinician's
 * control of the processors over the data channel, and the session's orchestration. The live call
 * runs with the cloud of the app's real graph (see RemoteAssistCall).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RemoteAssistCallTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val setup = RemoteAssistSetup()

    @After
    fun tearDown() = setup.close()

    private fun text(id: Int) = setup.app.getString(id)

    private fun launch() = ActivityScenario.launch<RemoteAssistActivity>(setup.appNavigationIntent(demo = true))

    /** A SPAPI request of [id] as the clinician's tool sends it: one plain packet (first and last), Base64. */
    private fun spapi(id: Int, vararg value: Byte) =
        Base64.getEncoder().encodeToString(byteArrayOf(0x60, 0x00, (id shr 8).toByte(), id.toByte()) + value)

    /** The preview starts on join the call; with microphone and camera both off, join is disabled. */
    @Test
    fun joinTheCallPreviewAndToggles() {
        setup.grantPermissions()
        setup.setMinimumAndroidVersion(1, demo = true)
        launch().use { scenario ->
            compose.openJoinTheCall(setup)
            val joinTheCall = scenario.screenViewModel<JoinTheCallViewModel>()
            var preview: PublisherState? = null
            val subscription = joinTheCall.publisherState.subscribe { preview = it }
            waitUntil("the preview") { preview is PublisherState.Created }

            joinTheCall.toggleAudioEnabledState()
            joinTheCall.toggleVideoEnabledState()
            compose.onNodeWithText(text(R.string.ral_join_the_call_button)).assertIsNotEnabled()
            joinTheCall.toggleAudioEnabledState()
            compose.onNodeWithText(text(R.string.ral_join_the_call_button)).assertIsEnabled()
            subscription.dispose()
        }
    }

    /**
     * The clinician's chat message shows on the call and the recipient's reaches the clinician; the
     * clinician's video paused for quality raises the poor-network notification; back asks before leaving,
     * and "stay" keeps the call.
     */
    @Test
    fun liveCallChatStatusNotificationsAndLeaveDialog() = RemoteAssistCall(setup, compose).use { call ->
        launch().use { scenario ->
            call.join()
            val session = scenario.screenViewModel<RemoteSessionViewModel>()
            var notifications = emptyList<StatusNotification>()
            val subscription = session.statusNotifications.subscribe { notifications = it }

            val hello = call.clinician.sendChatMessage("Hello from the clinic")
            assertEquals("chat.message.response", call.response(hello)["type_identifier"])
            compose.waitUntilShown("Hello from the clinic")
            session.openTextChat()
            session.typedMessageChanged("Hello back")
            session.sendMessage()
            waitUntil("the recipient's message") { call.clinician.received.any { it["message"] == "Hello back" } }
            session.closeChat()

            val stream = call.videoRoom.publishStream(true, true, 640, 480)
            shadowOf(Looper.getMainLooper()).idle() // the app receives the stream and subscribes to it
            call.videoRoom.setStreamVideo(stream.streamId, false, "quality")
            waitUntil("the poor network notification") { StatusNotification.NetworkStrength.Poor in notifications }

            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.onNodeWithText(text(R.string.ral_exit_confirmation_dialog_title)).assertExists()
            compose.onNodeWithText(text(R.string.ral_exit_confirmation_dialog_button_secondary)).performClick()
            compose.onNodeWithText(text(R.string.ral_exit_confirmation_dialog_title)).assertDoesNotExist()
            assertEquals(1, call.videoRoom.connectedSessionCount)
            subscription.dispose()
        }
    }

    /** A connection error ends the session, which clears the stored chat, and the call's message list with it. */
    @Test
    fun endedSessionClearsTheShownMessages() = RemoteAssistCall(setup, compose).use { call ->
        launch().use { scenario ->
            call.join()
            val session = scenario.screenViewModel<RemoteSessionViewModel>()
            var messages = emptyList<Any>()
            val subscription = session.messages.subscribe { messages = it }
            call.response(call.clinician.sendChatMessage("Hello from the clinic"))
            waitUntil("the clinician's message") { messages.isNotEmpty() }

            call.videoRoom.reportError(OpentokError.ErrorCode.ConnectionDropped, "The connection dropped")
            waitUntil("the cleared messages") { messages.isEmpty() }
            subscription.dispose()
        }
    }

    /**
     * The clinician discovers and reserves a processor over the data channel, reads its volume,
     * writes a new one and resets it to the fitted settings; the simulated processor answers each.
     */
    @Test
    fun clinicianReadsWritesAndOperatesTheDemoProcessor() = RemoteAssistCall(setup, compose).use { call ->
        launch().use {
            call.join()
            val clinician = call.clinician
            @Suppress("UNCHECKED_CAST")
            val device = (call.response(clinician.discoverDevices())["devices"] as List<Map<String, Any?>>).first()
            val deviceId = device["id"] as String
            assertEquals("devices.reserve.response", call.response(clinician.reserveDevices(listOf(deviceId)))["type_identifier"])
            val processor = setup.app.getSabretoothComponent(true).provideBasicSpapiService().service.blockingGet()
                .connectors[if (device["locus"] == "left") Locus.LEFT else Locus.RIGHT]
            val volume = { processor.volume.value?.get()?.toInt() }
            waitUntil("the processor's volume") { volume() != null }
            val fitted = volume()!!

            @Suppress("UNCHECKED_CAST")
            val read = call.response(clinician.readAttribute(deviceId, listOf(spapi(VOLUME))))["data"] as List<String>
            assertEquals(fitted, Base64.getDecoder().decode(read.single()).last().toInt())

            val louder = (if (fitted < 10) fitted + 1 else fitted - 1)
            val write = call.response(clinician.writeAttribute(deviceId, listOf(spapi(VOLUME, louder.toByte())), VOLUME))
            assertEquals("spapi.write_attribute.response", write["type_identifier"])
            waitUntil("the written volume") { volume() == louder }

            val reset = call.response(clinician.performOperation(deviceId, listOf(spapi(RESET_TO_FITTED)), false))
            assertEquals("spapi.perform_operation.response", reset["type_identifier"])
            waitUntil("the fitted volume") { volume() == fitted }
        }
    }

    /**
     * The session's credentials are the cloud's createOrJoin session of the simulated processor's
     * recipient (its data channel and video room). A connection error of the video session fails the call
     * and ends the session, the video session's own recreate with it; "try again" creates the session again
     * from the cloud. Leaving ends it, and the post-session screen (no restart needed) leaves remote assist.
     */
    @Test
    fun sessionFromTheCloudRestartedAfterAConnectionErrorAndLeft() = RemoteAssistCall(setup, compose).use { call ->
        launch().use { scenario ->
            call.join()
            val recipient = setup.app.getSabretoothComponent(true).provideBasicSpapiService().service.blockingGet()
                .usableConnectors.first().deviceConfiguration.value!!.recipient.id
            val cloudSession = setup.atlas.endpoint.post5RemoteAssistSessionCreateOrJoin(
                RemoteAssistCreateOrJoinSessionRequest_1_0(recipient.toString())).blockingGet()
            val sessionId = cloudSession.dataSocketSessionId
            assertEquals(sessionId, call.dataChannel.sessionIds().single())
            assertEquals(call.videoRoom, VideoRoom.get(cloudSession.openTokSessionId))

            call.videoRoom.reportError(OpentokError.ErrorCode.ConnectionDropped, "The connection dropped")
            compose.waitUntilShown(text(R.string.ral_call_has_failed_dialog_title))
            waitUntil("the ended session") {
                call.videoRoom.connectedSessionCount == 0 && call.dataChannel.connectionCount(sessionId) == 1
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertEquals(0, call.videoRoom.connectedSessionCount)

            compose.onNodeWithText(text(R.string.ral_call_has_failed_primary_button_text)).performClick()
            waitUntil("the session created again") {
                call.videoRoom.connectedSessionCount == 1 && call.dataChannel.connectionCount(sessionId) == 2
            }

            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.onNodeWithText(text(R.string.ral_exit_confirmation_dialog_button_primary)).performClick()
            compose.waitUntilShown(text(R.string.ral_exit_ral_content_title))
            waitUntil("the session ended") {
                call.videoRoom.connectedSessionCount == 0 && call.dataChannel.connectionCount(sessionId) == 1
            }
            lateinit var activity: RemoteAssistActivity
            scenario.onActivity { activity = it }
            compose.onNodeWithText(text(R.string.ral_button_exit_ral)).performClick()
            waitUntil("remote assist to finish") { activity.isFinishing }
        }
    }

    private companion object {
        /** The volume attribute and the reset-to-fitted operation of the processor's SPAPI. */
        const val VOLUME = 0xAB30
        const val RESET_TO_FITTED = 0x302C
    }
}
