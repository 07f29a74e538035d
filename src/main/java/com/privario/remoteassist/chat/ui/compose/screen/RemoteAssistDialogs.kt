/*
 * Defines the modal dialogs of the remote assist chat screen. Each is a thin wrapper around the
 * shared DialogView: it binds fixed string resources and passes button clicks to lambdas the
 * caller supplies. The caller decides when a dialog appears, and these functions keep no state of
 * their own. ClinicianHasLeftCallDialog gets its texts from three private helpers, which choose
 * wording from the clinician's name and the state of unsaved changes. Several dialogs pass an
 * empty onDismissRequest lambda, so a dismiss request reaches no caller code and only the buttons
 * report a choice.
 */
package com.privario.remoteassist.chat.ui.compose.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import com.privario.clinical.communications.model.UsageState
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.usecase.ClinicianLeftCallState
import com.privario.remoteassist.chat.usecase.RecipientWaitingState
import com.privario.sabretooth.ui.compose.components.ButtonProperties
import com.privario.sabretooth.ui.compose.components.DialogView
import com.privario.sabretooth.ui.compose.util.pluralResource
import com.privario.sabretooth.util.createSpannedStringWithIcon
import com.privario.sabretooth.util.getStreamingSettingsDrawable

/**
 * Shown after a call fails. Try again is the primary button and end call the secondary. The empty
 * dismiss lambda means the caller hears of the user's choice only through those two buttons.
 */
@Composable
fun CallFailedDialog(
    tryAgainClicked: () -> Unit,
    endCallClicked: () -> Unit
) {
    DialogView(
        titleRes = R.string.ral_call_has_failed_dialog_title,
        descriptionRes = R.string.ral_call_has_failed_dialog_description,
        primaryButtonProperties = ButtonProperties(
            text = stringResource(R.string.ral_call_has_failed_primary_button_text),
            onClick = { tryAgainClicked.invoke() }
        ),
        secondaryButtonProperties = ButtonProperties(
            text = stringResource(R.string.ral_call_has_failed_secondary_button_text),
            onClick = { endCallClicked.invoke() }
        ),
        onDismissRequest = {}
    )
}

/**
 * Shown when the servers cannot be reached. The primary button goes back and the secondary exits,
 * and both are forwarded unchanged to the caller's lambdas.
 */
@Composable
fun CannotReachAtlasErrorDialog(
    onPrimaryButtonClicked: () -> Unit,
    onSecondaryButtonClicked: () -> Unit
) {
    DialogView(
        titleRes = R.string.ral_privario_servers_unreachable_title,
        descriptionRes = R.string.ral_privario_servers_unreachable_message,
        primaryButtonProperties = ButtonProperties(
            text = stringResource(R.string.ral_go_back_button),
            onClick = { onPrimaryButtonClicked.invoke() }
        ),
        secondaryButtonProperties = ButtonProperties(
            text = stringResource(R.string.ral_exit_button),
            onClick = { onSecondaryButtonClicked.invoke() }
        ),
        onDismissRequest = {}
    )
}

/**
 * Back press and outside taps are turned off in DialogProperties, yet onDismissRequest is still
 * forwarded to the caller. The title, description and primary label come from the private helpers
 * below. The secondary label reuses the primary text of the exit confirmation dialog.
 */
@Composable
fun ClinicianHasLeftCallDialog(
    state: ClinicianLeftCallState,
    onWaitForClinicianClicked: () -> Unit,
    onExitClicked: () -> Unit,
    onDismissRequest: () -> Unit
) {
    DialogView(
        title = getClinicianTitle(state),
        description = getClinicianDescription(state),
        primaryButtonProperties = ButtonProperties(
            text = getClinicianButtonText(state),
            onClick = { onWaitForClinicianClicked.invoke() }
        ),
        secondaryButtonProperties = ButtonProperties(
            text = stringResource(R.string.ral_exit_confirmation_dialog_button_primary),
            onClick = { onExitClicked.invoke() }
        ),
        onDismissRequest = { onDismissRequest.invoke() },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    )
}

/**
 * By default onDismissRequest calls onSecondaryButtonClicked, so a dismiss acts like "not now".
 * This default works because Kotlin lets a default value refer to an earlier parameter. While
 * isLoading is true, both buttons are disabled.
 */
@Composable
fun DisableStreamingDialog(
    onPrimaryButtonClicked: () -> Unit,
    onSecondaryButtonClicked: () -> Unit,
    isLoading: Boolean,
    onDismissRequest: () -> Unit = { onSecondaryButtonClicked.invoke() }
) {
    // A Context is needed here because the description is a spanned string with the streaming
    // settings icon drawn inside the text, not a plain string resource.
    val context = LocalContext.current
    DialogView(
        description = createSpannedStringWithIcon(
            context = context,
            spannedStringRes = R.string.ral_disable_audio_streaming_dialog_description,
            drawable = context.getStreamingSettingsDrawable()
        ),
        title = stringResource(id = R.string.ral_disable_audio_streaming_dialog_title),
        primaryButtonProperties = ButtonProperties(
            text = stringResource(id = R.string.home_button_continue),
            onClick = onPrimaryButtonClicked,
            isEnabled = !isLoading
        ),
        secondaryButtonProperties = ButtonProperties(
            text = stringResource(id = R.string.ral_disable_audio_streaming_not_now_button_text),
            onClick = onSecondaryButtonClicked,
            isEnabled = !isLoading
        ),
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        ),
        onDismissRequest = onDismissRequest
    )
}

/**
 * Warns that the recipient is about to leave. secondsToDeparture is converted with toInt and
 * passed twice: once as the plural quantity and once as the format argument. For example, 30 picks
 * the plural form for 30 with "30" filled in, and that phrase is then placed inside the dialog
 * message.
 */
@Composable
fun KeepWaitingDialog(
    state: RecipientWaitingState.AboutToLeave,
    onLeaveCallClicked: () -> Unit,
    onKeepWaitingClicked: () -> Unit
) {
    DialogView(
        title = stringResource(R.string.ral_keep_waiting_dialog_title),
        description = stringResource(
            id = R.string.ral_keep_waiting_dialog_message,
            pluralResource(
                id = R.plurals.ral_keep_waiting_count,
                state.secondsToDeparture.toInt(),
                state.secondsToDeparture.toInt()
            )
        ),
        primaryButtonProperties = ButtonProperties(
            text = stringResource(R.string.ral_keep_waiting_dialog_button),
            onClick = { onKeepWaitingClicked.invoke() }
        ),
        secondaryButtonProperties = ButtonProperties(
            text = stringResource(R.string.ral_leave_call_dialog_button),
            onClick = { onLeaveCallClicked.invoke() }
        ),
        onDismissRequest = {}
    )
}

/**
 * titleRes is null, so this dialog has a message but no title. A dismiss request is sent to the
 * same handler as the secondary button.
 */
@Composable
fun ResendMessageConfirmationDialog(
    onPrimaryButtonClicked: () -> Unit,
    onSecondaryButtonClicked: () -> Unit
) {
    DialogView(
        titleRes = null,
        descriptionRes = R.string.conversation_resend_dialog_message,
        primaryButtonProperties = ButtonProperties(
            text = stringResource(R.string.conversation_resend_dialog_button_primary_text),
            onClick = { onPrimaryButtonClicked.invoke() }
        ),
        secondaryButtonProperties = ButtonProperties(
            text = stringResource(R.string.conversation_resend_dialog_button_secondary_text),
            onClick = { onSecondaryButtonClicked.invoke() }
        ),
        onDismissRequest = onSecondaryButtonClicked
    )
}

/**
 * Has only a primary exit button and no secondary button. The empty dismiss lambda leaves exit as
 * the only action reported to the caller.
 */
@Composable
fun RestartSoundProcessorError(
    onExitClick: () -> Unit
) {
    DialogView(
        titleRes = R.string.ral_sound_processor_restart_error_title,
        descriptionRes = R.string.ral_sound_processor_restart_error,
        primaryButtonProperties = ButtonProperties(
            text = stringResource(R.string.ral_button_exit_ral),
            onClick = onExitClick
        ),
        onDismissRequest = {}
    )
}

/**
 * Asks the user to confirm leaving the session. A dismiss request is routed to
 * onSecondaryButtonClicked, so dismissing counts the same as the secondary choice.
 */
@Composable
fun SessionExitConfirmationDialog(
    onPrimaryButtonClicked: () -> Unit,
    onSecondaryButtonClicked: () -> Unit
) {
    DialogView(
        titleRes = R.string.ral_exit_confirmation_dialog_title,
        descriptionRes = R.string.ral_exit_confirmation_dialog_description,
        primaryButtonProperties = ButtonProperties(
            text = stringResource(R.string.ral_exit_confirmation_dialog_button_primary),
            onClick = { onPrimaryButtonClicked.invoke() }
        ),
        secondaryButtonProperties = ButtonProperties(
            text = stringResource(R.string.ral_exit_confirmation_dialog_button_secondary),
            onClick = { onSecondaryButtonClicked.invoke() }
        ),
        onDismissRequest = onSecondaryButtonClicked
    )
}

/**
 * If clinicianName is present, it is formatted into the wait button label. If it is null, a
 * generic label without a name is used instead.
 */
@Composable
private fun getClinicianButtonText(state: ClinicianLeftCallState): String {
    return state.clinicianName?.let {
        stringResource(R.string.ral_clinician_left_call_dialog_wait_button_title, it)
    } ?: stringResource(R.string.ral_clinician_left_call_dialog_wait_default_button_title)
}

/**
 * This when is used as an expression with no else branch, so it must cover every UsageState value.
 * Adding a new value will stop compiling until it gets a text here. Only NO_CHANGES uses the
 * clinician's name, again falling back to a generic text when the name is null. The unsaved,
 * saving and saving-failed states all share one message.
 */
@Composable
private fun getClinicianDescription(state: ClinicianLeftCallState): String {
    return when (state.changesState) {
        UsageState.NO_CHANGES -> {
            state.clinicianName?.let {
                stringResource(
                    R.string.ral_clinician_left_call_lost_connection_dialog_description,
                    it
                )
            } ?: stringResource(R.string.ral_clinician_left_call_lost_connection_default_dialog_description)
        }
        UsageState.UNSAVED_CHANGES, UsageState.SAVING_CHANGES_FAILED, UsageState.SAVING_CHANGES ->
            stringResource(R.string.ral_clinician_left_call_un_saved_changes_dialog_description)
        UsageState.SAVED_CHANGES -> stringResource(R.string.ral_clinician_left_call_changes_saved_dialog_description)
    }
}

/**
 * Uses the same name-or-default pattern as the button label. A non-null name is formatted into the
 * title, and null selects the default title.
 */
@Composable
private fun getClinicianTitle(state: ClinicianLeftCallState): String {
    return state.clinicianName?.let {
        stringResource(R.string.ral_clinician_left_call_dialog_title, it)
    } ?: stringResource(R.string.ral_clinician_left_call_default_dialog_title)
}
