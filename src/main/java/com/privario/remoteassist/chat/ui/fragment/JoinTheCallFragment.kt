/*
 * Hosts a Compose pre-join screen inside a fragment that shows microphone, video and publisher
 * state and offers a join button. onCreate installs the chat component's view-model factory, and
 * onCreateView builds the screen. The screen collects four view-model flows while the view is
 * started and sends toggles, join and back clicks to the view model. onResume and onPause report
 * visibility to it.
 */
package com.privario.remoteassist.chat.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.av.PublisherState
import com.privario.remoteassist.chat.di.getChatComponent
import com.privario.remoteassist.chat.model.ControlState
import com.privario.remoteassist.chat.ui.compose.screen.ColorResource
import com.privario.remoteassist.chat.ui.compose.screen.JoinTheCallScreen
import com.privario.remoteassist.chat.ui.compose.screen.createRemoteAssistScreen
import com.privario.remoteassist.chat.viewmodel.JoinTheCallViewModel
import com.privario.sabretooth.ui.compose.util.subscribeWhenStarted
import com.privario.sabretooth.ui.fragment.BaseFragment
import com.privario.sabretooth.ui.fragment.sabretoothViewModels

/**
 *  Fragment that allows the caller to review the publisher feed and then join
 *  the call.
 */
internal class JoinTheCallFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is first read in onCreateView, which the lifecycle runs after onCreate,
        // so this factory is in place by then.
        providerFactory = getChatComponent().provideViewModelProviderFactory()
    }

    private val viewModel by sabretoothViewModels<JoinTheCallViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = createRemoteAssistScreen(
        onNavigationClick = { viewModel.onNavigateBack() },
        backgroundRes = ColorResource(R.color.black),
        titleRes = null,
        navigationIcon = R.drawable.ral_ic_arrow_back_24
    ) {
        // remember keeps a single lifecycle-bound subscription across recompositions. The initial
        // value is only shown until the flow's first emission.
        val microphoneState: ControlState by remember {
            viewModel.microphoneState.subscribeWhenStarted(viewLifecycleOwner)
        }.collectAsState(initial = ControlState.ENABLED)
        val videoState: ControlState by remember {
            viewModel.videoState.subscribeWhenStarted(viewLifecycleOwner)
        }.collectAsState(initial = ControlState.ENABLED)
        // Starting at false keeps the join button disabled until the view model reports otherwise.
        val isButtonEnabled: Boolean by remember {
            viewModel.isJoinButtonEnabled.subscribeWhenStarted(viewLifecycleOwner)
        }.collectAsState(initial = false)
        // Destroyed stands for "no publisher yet" until the view model emits a real state.
        val publisherState: PublisherState by remember {
            viewModel.publisherState.subscribeWhenStarted(viewLifecycleOwner)
        }.collectAsState(initial = PublisherState.Destroyed)
        // Every callback only forwards to the view model, so the screen holds no state of its own.
        JoinTheCallScreen(
            microphoneState = microphoneState,
            videoState = videoState,
            isButtonEnabled = isButtonEnabled,
            onMicrophoneStateToggled = { viewModel.toggleAudioEnabledState() },
            onVideoStateToggled = { viewModel.toggleVideoEnabledState() },
            onJoinTheCall = { viewModel.joinTheCall() },
            publisherState = publisherState
        )
    }

    override fun onResume() {
        super.onResume()
        // Paired with viewPaused below, so the view model is told each time the fragment becomes
        // visible or hidden.
        viewModel.viewResumed()
    }

    override fun onPause() {
        super.onPause()
        viewModel.viewPaused()
    }

    companion object {

        /**
         * Takes no arguments, so the fragment needs no Bundle setup.
         */
        fun newInstance(): JoinTheCallFragment {
            return JoinTheCallFragment()
        }
    }
}
