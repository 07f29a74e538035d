package com.privario.nucleussmart.controls.ui.fragment

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.privario.nucleussmart.controls.R
import com.privario.sabretooth.usecase.OperationState
import com.privario.sabretooth.usecase.OperationState.CheckingMode
import com.privario.sabretooth.usecase.OperationState.ErrorOccurred
import com.privario.sabretooth.usecase.OperationState.NoRestartRequired
import com.privario.sabretooth.usecase.OperationState.RestartRequired
import com.privario.sabretooth.usecase.OperationState.Restarting
import com.privario.sabretooth.usecase.OperationState.SuccessfulRestart
import com.privario.sabretooth.usecase.OperationState.Syncing
import com.privario.sabretooth.usecase.OperationState.Unknown

@Composable
@SuppressLint("ComposableNaming")
private fun getTitle(state: OperationState): String? {
    // The when is used as a value, so it must cover every OperationState; adding a state fails to
    // compile until each of these three functions handles it.
    return when (state) {
        // NoRestartRequired and Unknown share the error title with ErrorOccurred.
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
            // Any count above 1 picks the plural text; 0 and 1 both get the singular.
            stringResource(
                id = if (state.numberOfLoci > 1) {
                    R.string.dialog_restart_multiple_sound_processors_title
                } else {
                    R.string.dialog_restart_sound_processor_title
                }
            )
        }

        is SuccessfulRestart -> {
            stringResource(
                id = if (state.numberOfLoci > 1) {
                    R.string.dialog_your_sound_processors_have_restarted
                } else {
                    R.string.dialog_sound_processor_has_restarted
                }
            )
        }

        is Restarting,
        is Syncing -> {
            // Syncing shows the same "restarting" title as Restarting.
            stringResource(
                id = if (state.numberOfLoci > 1) {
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
private fun getDescription(state: OperationState): String? {
    // numberOfLoci is read on combined branches, including plain objects such as CheckingMode, so
    // every OperationState exposes it.
    return when (state) {
        // CheckingMode has no title but already shows the restart description.
        CheckingMode,
        is RestartRequired -> {
            stringResource(
                id = if (state.numberOfLoci > 1) {
                    R.string.dialog_restart_multiple_sound_processor_description
                } else {
                    R.string.dialog_restart_sound_processor_description
                }
            )
        }

        is Restarting,
        is Syncing,
        is SuccessfulRestart -> {
            // These progress and success states show a title only, with no description.
            null
        }

        ErrorOccurred,
        NoRestartRequired,
        OperationState.Unknown -> {
            stringResource(
                id = if (state.numberOfLoci > 1) {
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
private fun getButtonText(state: OperationState): String? {
    return when (state) {
        is RestartRequired -> {
            stringResource(
                id = if (state.numberOfLoci > 1) {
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
            // Terminal states, both success and error, get a single OK button regardless of
            // processor count.
            stringResource(id = R.string.dialog_sound_processors_button_ok)
        }
    }
}
