/*
 * Shows a non-cancellable dialog that tracks a sound processor restart, drawing its title,
 * description, spinner and single button from the view model's operation state. onCreate sets the
 * view model factory. onCreateView then starts two collections from that view model: a dismiss
 * flow that closes the dialog, and an operation state flow that drives the Compose content. Three
 * composable extensions turn each OperationState into text, and numberOfLoci picks the plural or
 * singular string. Every button press goes back to the view model through onActionButtonClicked,
 * and the view model decides the next state.
 */
package com.privario.nucleussmart.controls.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.nucleussmart.controls.viewmodels.RestartSoundProcessorDialogViewModel
import com.privario.sabretooth.ui.compose.components.DialogView
import com.privario.sabretooth.ui.compose.components.PrimaryYellowButton
import com.privario.sabretooth.ui.compose.util.createComposeScreen
import com.privario.sabretooth.ui.compose.util.subscribeWhenStarted
import com.privario.sabretooth.ui.compose.util.defaultHorizontalPadding
import com.privario.sabretooth.ui.compose.util.defaultVerticalSpacing
import com.privario.sabretooth.ui.compose.util.contentTextSize
import com.privario.sabretooth.ui.compose.util.remoteAssistTitleTextStyle
import com.privario.sabretooth.ui.compose.util.remoteAssistContentTextStyle
import com.privario.sabretooth.ui.fragment.BaseDialogFragment
import com.privario.sabretooth.usecase.OperationState
import com.privario.sabretooth.util.createContainer
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.privario.nucleussmart.controls.R
import com.privario.sabretooth.usecase.OperationState.CheckingMode
import com.privario.sabretooth.usecase.OperationState.ErrorOccurred
import com.privario.sabretooth.usecase.OperationState.NoRestartRequired
import com.privario.sabretooth.usecase.OperationState.RestartRequired
import com.privario.sabretooth.usecase.OperationState.Restarting
import com.privario.sabretooth.usecase.OperationState.SuccessfulRestart
import com.privario.sabretooth.usecase.OperationState.Syncing
import com.privario.sabretooth.usecase.OperationState.Unknown

class RestartSoundProcessorDialogFragment : BaseDialogFragment() {

    /**
     * Only dismissDialog sets this to true, so it is true only when the view model's dismiss
     * signal closed the dialog, not when any other dismiss path did.
     */
    var isDismissed = false
        private set

    private fun dismissDialog() {
        // The flag is set before dismiss() so any code that reads it during or after dismissal
        // already sees true.
        isDismissed = true
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must be assigned before the viewModels delegate in onCreateView is first read,
        // because that lazy delegate takes providerFactory when it builds the view model.
        providerFactory = getComponent().provideViewModelProviderFactory()

    }

    @OptIn(ExperimentalAnimationApi::class)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // This works together with the DialogProperties further down, which turn off back-press
        // and outside-click dismissal, so only the view model's dismiss signal closes the dialog
        // here.
        dialog?.setCanceledOnTouchOutside(false)

        val viewModel: RestartSoundProcessorDialogViewModel by viewModels { providerFactory }
        // This collection runs in the view lifecycle scope, so it stops when the view is destroyed
        // and starts again with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.dismissDialogObservable.subscribeWhenStarted(viewLifecycleOwner)
                .collect { dismiss ->
                    if (dismiss) {
                        dismissDialog()
                    }
                }
        }

        return createContainer().apply {
            addView(createComposeScreen {
                // remember keeps the same flow object across recompositions, so collectAsState
                // does not start a new subscription each time. The CheckingMode initial value
                // gives no title, the restart description and no button until the first real state
                // arrives.
                val operationState by remember {
                    viewModel.operationStateObservable.subscribeWhenStarted(viewLifecycleOwner)
                }.collectAsState(initial = OperationState.CheckingMode)

                // animateContentSize animates the dialog's size as the title, description and
                // button appear or disappear between states.
                val modifier = Modifier
                    .padding(horizontal = defaultHorizontalPadding)
                    .wrapContentWidth()
                    .animateContentSize()
                // While isRestarting is true the spinner shows, and hideButtonsOnLoading hides the
                // button section even when getButtonText returns a label.
                DialogView(
                    modifier = modifier,
                    title = {
                        operationState.getTitle()?.let { title ->
                            Text(
                                text = title,
                                modifier = Modifier.padding(bottom = 12.dp),
                                style = remoteAssistTitleTextStyle()
                            )
                        }
                    },
                    description = {
                        operationState.getDescription()?.let { description ->
                            Text(
                                text = description,
                                modifier = Modifier.padding(bottom = defaultVerticalSpacing ),
                                fontSize = contentTextSize,
                                style = remoteAssistContentTextStyle()
                            )
                        }
                    },
                    showLoading = operationState.isRestarting,
                    hideButtonsOnLoading = true,
                    buttonSection = {
                        operationState.getButtonText()?.let { buttonText ->
                            PrimaryYellowButton(
                                text = buttonText,
                                onClick = { viewModel.onActionButtonClicked() }
                            )
                        }
                    },
                    properties = DialogProperties(
                        dismissOnBackPress = false,
                        dismissOnClickOutside = false,
                        usePlatformDefaultWidth = false
                    ),
                )
            })
        }
    }
}

@Composable
@SuppressLint("ComposableNaming")
private fun OperationState.getTitle(): String? {
    // ErrorOccurred, NoRestartRequired and Unknown share one error title. CheckingMode has no
    // title, and the other states pick a title by processor count.
    return when (this) {
        ErrorOccurred,
        NoRestartRequired,
        OperationState.Unknown -> {
            stringResource(id = R.string.dialog_sound_processors_restart_error_title)
        }

        CheckingMode -> {
            // No title for this state
            null
        }

        is RestartRequired -> {
            // Only numberOfLoci above 1 picks the plural string. For example, 2 gives the
            // multiple-processor title, while 1 or 0 gives the singular one.
            stringResource(
                id = if (numberOfLoci > 1) {
                    R.string.dialog_restart_multiple_sound_processors_title
                } else {
                    R.string.dialog_restart_sound_processor_title
                }
            )
        }

        is SuccessfulRestart -> {
            stringResource(
                id = if (numberOfLoci > 1) {
                    R.string.dialog_your_sound_processors_have_restarted
                } else {
                    R.string.dialog_sound_processor_has_restarted
                }
            )
        }

        is Restarting,
        is Syncing -> {
            // Restarting and Syncing share the "restarting" title, so the heading does not change
            // between these two phases.
            stringResource(
                id = if (numberOfLoci > 1) {
                    R.string.dialog_sound_processors_are_restarting
                } else {
                    R.string.dialog_sound_processor_is_restarting
                }
            )
        }
    }
}

@Composable
@SuppressLint("ComposableNaming")
private fun OperationState.getDescription(): String? {
    // CheckingMode and RestartRequired share a description. When a check ends in RestartRequired,
    // the body text stays the same and only the title and button appear.
    return when (this) {
        CheckingMode,
        is RestartRequired -> {
            stringResource(
                id = if (numberOfLoci > 1) {
                    R.string.dialog_restart_multiple_sound_processor_description
                } else {
                    R.string.dialog_restart_sound_processor_description
                }
            )
        }

        is Restarting,
        is Syncing,
        is SuccessfulRestart -> {
            // The in-progress and success states show no description, so only the title and, while
            // restarting, the spinner are visible.
            null
        }

        ErrorOccurred,
        NoRestartRequired,
        OperationState.Unknown -> {
            // NoRestartRequired gets the same error description as ErrorOccurred and Unknown here,
            // and the plural form still depends on numberOfLoci.
            stringResource(
                id = if (numberOfLoci > 1) {
                    R.string.dialog_restart_multiple_sound_processors_error
                } else {
                    R.string.dialog_restart_sound_processor_error
                }
            )
        }
    }
}

@Composable
@SuppressLint("ComposableNaming")
private fun OperationState.getButtonText(): String? {
    // Only RestartRequired gets the restart label. The in-progress states get no button, and the
    // finished states get an OK label. Every label calls the same onActionButtonClicked, so the
    // view model must act based on its current state.
    return when (this) {
        is RestartRequired -> {
            stringResource(
                id = if (numberOfLoci > 1) {
                    R.string.dialog_restart_multiple_sound_processor_button_text
                } else {
                    R.string.dialog_restart_sound_processor_button_text
                }
            )
        }

        is CheckingMode,
        is Restarting,
        is Syncing -> {
            // No button text for these states
            null
        }

        is ErrorOccurred,
        is NoRestartRequired,
        is SuccessfulRestart,
        is Unknown -> {
            // Unlike the other strings here, the OK label does not depend on numberOfLoci.
            stringResource(id = R.string.dialog_sound_processors_button_ok)
        }
    }
}
