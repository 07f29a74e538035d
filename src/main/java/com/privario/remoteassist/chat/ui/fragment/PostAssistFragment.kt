/*
 * Hosts the post-assist Compose screen. onCreate takes the view-model factory from the chat
 * component, and onCreateView builds the screen frame around the composable content. That content
 * follows three view-model streams, subscribed only while the view lifecycle is started. The
 * operation state chooses the title and button strings, in plural form when numberOfLoci is above
 * one. The main button and the error dialog both send clicks to onExitButtonClicked, while the
 * navigation icon calls forceExit.
 */
package com.privario.remoteassist.chat.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.fragment.app.viewModels

import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.di.getChatComponent
import com.privario.remoteassist.chat.model.ControlState
import com.privario.remoteassist.chat.ui.compose.screen.DrawableResource
import com.privario.remoteassist.chat.ui.compose.screen.PostAssistScreen
import com.privario.remoteassist.chat.ui.compose.screen.RestartSoundProcessorError
import com.privario.remoteassist.chat.ui.compose.screen.createRemoteAssistScreen
import com.privario.remoteassist.chat.ui.modal.DialogState
import com.privario.remoteassist.chat.viewmodel.PostAssistViewModel
import com.privario.sabretooth.ui.compose.util.subscribeWhenStarted
import com.privario.sabretooth.ui.fragment.BaseFragment
import com.privario.sabretooth.usecase.OperationState

class PostAssistFragment : BaseFragment() {

    companion object {
        fun newInstance(): PostAssistFragment {
            return PostAssistFragment()
        }
    }

    /**
     * The factory lambda runs only on first access, so the view model must not be read before
     * onCreate assigns providerFactory.
     */
    private val postAssistViewModel: PostAssistViewModel by viewModels { providerFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must happen before anything touches postAssistViewModel, because the delegate reads
        // providerFactory lazily at that point.
        providerFactory = getChatComponent().provideViewModelProviderFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val backgroundResId = DrawableResource(R.drawable.bg_remote_entry)
        // The close icon forces an exit straight away instead of going through the exit button's
        // click handling.
        return createRemoteAssistScreen(
            onNavigationClick = { postAssistViewModel.forceExit() },
            backgroundRes = backgroundResId,
            titleRes = R.string.remote_assist_title,
            navigationIcon = R.drawable.ic_remote_check_close
        ) {
            PostAssistScreenContent()
        }
    }

    @Composable
    private fun PostAssistScreenContent() {
        // remember keeps one subscription across recompositions instead of making a new one each
        // time.
        val exitButtonState by remember {
            postAssistViewModel.exitButtonStateObservable.subscribeWhenStarted(
                viewLifecycleOwner
            )
        }.collectAsState(initial = ControlState.ENABLED)

        val operationState by remember {
            postAssistViewModel.operationStateObservable.subscribeWhenStarted(
                viewLifecycleOwner
            )
        }.collectAsState(initial = OperationState.CheckingMode)

        val dialogState by remember {
            postAssistViewModel.errorDialogState.subscribeWhenStarted(
                viewLifecycleOwner
            )
        }.collectAsState(initial = DialogState.DISMISSED)

        // With SuccessfulRestart and numberOfLoci 2, the plural "have been restarted" string is
        // shown; with 1, the singular one. States with no restart in progress or pending fall back
        // to the generic exit title.
        val titleResId = when (operationState) {
            is OperationState.SuccessfulRestart -> {
                if (operationState.numberOfLoci > 1) R.string.ral_your_sound_processors_have_been_restarted
                else R.string.ral_your_sound_processor_has_restarted
            }

            is OperationState.RestartRequired -> {
                if (operationState.numberOfLoci > 1) R.string.ral_your_sound_processors_will_be_restarted_when_you_exit
                else R.string.ral_your_sound_processor_will_be_restarted_when_you_exit
            }

            is OperationState.Syncing, is OperationState.Restarting -> {
                if (operationState.numberOfLoci > 1) R.string.ral_your_sound_processors_are_restarting
                else R.string.ral_your_sound_processor_is_restarting
            }

            is OperationState.ErrorOccurred, is OperationState.CheckingMode, is OperationState.Unknown, is OperationState.NoRestartRequired ->
                R.string.ral_exit_ral_content_title
        }

        // The button offers a restart while a restart is required, syncing or restarting, and
        // offers exit in every other state.
        val buttonTextResId = when (operationState) {
            is OperationState.RestartRequired, is OperationState.Syncing, is OperationState.Restarting ->
                if (operationState.numberOfLoci > 1) R.string.ral_button_restart_sound_processors
                else R.string.ral_button_restart_sound_processor

            is OperationState.Unknown, is OperationState.ErrorOccurred, is OperationState.SuccessfulRestart,
            is OperationState.NoRestartRequired, is OperationState.CheckingMode -> R.string.ral_button_exit_ral
        }

        PostAssistScreen(
            titleResId, buttonTextResId,
            { postAssistViewModel.onExitButtonClicked() },
            exitButtonState, operationState
        )
        // The dialog's exit action uses the same handler as the main button, so both follow one
        // exit path.
        if (dialogState == DialogState.SHOWN) {
            RestartSoundProcessorError(onExitClick = { postAssistViewModel.onExitButtonClicked() })
        }
    }
}
