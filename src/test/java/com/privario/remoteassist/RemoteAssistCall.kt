package com.privario.remoteassist

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.opentok.android.VideoRoom
import com.privario.atlas.Atlas
import com.privario.cds.getCdsComponent
import com.privario.nucleussmart.core.logInRecipient
import com.privario.remotecheck.RemoteCheckRun
import com.privario.remotecheck.RemoteCheckRun.waitUntil
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.di.DaggerModuleRemoteAssistChatComponent
import com.privario.remoteassist.chat.di.RemoteAssistChatComponent
import com.privario.remoteassist.ui.activity.RemoteAssistActivity
import com.privario.sabretooth.di.SabretoothComponent
import com.privario.sabretooth.util.getSabretoothComponent
import datachannelserver.Clinician
import datachannelserver.DataChannelServer

/** Walks from the welcome through the pre-call checks (the simulated processors connected) to join the call. */
fun ComposeTestRule.openJoinTheCall(setup: RemoteAssistSetup) {
    onNodeWithText(setup.app.getString(R.string.ral_home_screen_button_text)).performClick()
    waitUntilShown(setup.app.getString(R.string.ral_get_started_title))
    RemoteCheckRun.connectProcessors()
    onNodeWithText(setup.app.getString(R.string.ral_continue)).performClick()
    waitUntilShown(setup.app.getString(R.string.ral_join_the_call_button))
}

/** The view model that the screen on show (the activity's last fragment) holds. */
inline fun <reified VM : ViewModel> ActivityScenario<RemoteAssistActivity>.screenViewModel(): VM {
    lateinit var viewModel: VM
    onActivity { viewModel = ViewModelProvider(it.supportFragmentManager.fragments.last())[VM::class.java] }
    return viewModel
}

/**
 * A live call as the call tests run it. A session needs the simulated processors (demo mode; the real
 * graph talks Bluetooth only) and the cloud's createOrJoin (the real graph; demo mode's cloud answers no
 * call), so demo mode's remote assist graph is built as getChatComponent builds it, on App's demo graph
 * with the real graph's cloud client. The cloud hands out sessions of the data channel server
 * replacement; the clinician joins there and in the video SDK stand-in's room.
 */
class RemoteAssistCall(private val setup: RemoteAssistSetup, private val compose: ComposeTestRule) : AutoCloseable {

    val dataChannel = DataChannelServer().also { setup.server.dataChannel = it }
    lateinit var clinician: Clinician
    lateinit var videoRoom: VideoRoom

    init {
        setup.grantPermissions()
        setup.app.logInRecipient()
        setup.setMinimumAndroidVersion(1, demo = true)
        val demo = setup.app.getSabretoothComponent(true)
        val cloud = setup.atlas
        setup.app.putComponent<RemoteAssistChatComponent>(RemoteAssistChatComponent::class, true,
            DaggerModuleRemoteAssistChatComponent.builder()
                .sabretoothComponent(object : SabretoothComponent by demo {
                    override fun provideAtlas(): Atlas = cloud
                })
                .cdsComponent(setup.app.getCdsComponent(true)!!)
                .build())
    }

    /** Joins the call from the welcome, waits for the session, and lets the clinician in. */
    fun join() {
        compose.openJoinTheCall(setup)
        compose.onNodeWithText(setup.app.getString(R.string.ral_join_the_call_button)).performClick()
        waitUntil("the app on the data channel and in the video room") {
            dataChannel.sessionIds().size == 1 && VideoRoom.sessionIds().size == 1 &&
                VideoRoom.get(VideoRoom.sessionIds().single()).connectedSessionCount == 1
        }
        videoRoom = VideoRoom.get(VideoRoom.sessionIds().single())
        clinician = Clinician(dataChannel.url(dataChannel.sessionIds().single()))
        waitUntil("the clinician on the data channel") { dataChannel.connectionCount(dataChannel.sessionIds().single()) == 2 }
    }

    /** Waits for the app's answer to the clinician's request [requestId]. */
    fun response(requestId: String): Map<String, Any?> {
        waitUntil("the answer to $requestId") { clinician.received.any { it["request_id"] == requestId } }
        return clinician.received.first { it["request_id"] == requestId }
    }

    override fun close() {
        if (::clinician.isInitialized) clinician.close()
        dataChannel.close()
        VideoRoom.reset()
    }
}
