/*
 * Builds dialog fragments for the check flow and adds small helpers for showing, finding, removing
 * and sizing them. Most creators pick string resource ids, sometimes choosing "_both" or "_one"
 * variants from isBilateral, and pass them to one of four generic builders:
 * makeSinglePrimaryButton, makeTwoButtons, createCancelableDialog or createNonCancelableDialog.
 * Each builder wraps the values in a GenericDialog and hands it to a
 * SimpleRemoteCheckGenericDialogFragment through setupArguments. A few creators start from a
 * specialised fragment instead (HtmlFormatDialogFragment, DisconnectedLocusDialogFragment,
 * AppendListDescriptionDialogFragment), then apply a GenericDialog the same way. Callers usually
 * display the result with DialogFragment.show from a parent fragment, and can later look it up
 * with findChildByTag or drop it with remove.
 */
package com.privario.remotecheck.core.utils

import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.remotecare.core.R
import com.privario.remotecheck.core.model.GenericDialog
import com.privario.remotecheck.core.model.Text.Resource.Companion.toText
import com.privario.remotecheck.core.ui.dialog.AppendListDescriptionDialogFragment
import com.privario.remotecheck.core.ui.dialog.DisconnectedLocusDialogFragment
import com.privario.remotecheck.core.ui.dialog.HtmlFormatDialogFragment
import com.privario.remotecheck.core.ui.dialog.ParameterizedDialogFragment
import com.privario.remotecheck.core.ui.fragment.setupArguments
import com.privario.remotecheck.core.ui.fragment.SimpleRemoteCheckGenericDialogFragment
import com.privario.sabretooth.model.Locus

/**
 * Single-button dialog, so it goes through makeSinglePrimaryButton, which makes it non-cancelable
 * and passes 0 as the secondary button id.
 */
internal fun createSecurityTokenUpgradeExceptionIssueDialog(dialogId: Int) =
    makeSinglePrimaryButton(
        titleResId = R.string.remote_check_error_security_token_upgrade_title,
        descriptionResId = R.string.remote_check_error_security_token_upgrade_message,
        primaryButtonResId = R.string.remote_check_error_security_token_upgrade_button_text,
        dialogId = dialogId
    )

/**
 * isBilateral switches both the title and the message between the "_both" and "_one" resources;
 * the button text is the same in both cases. For example, isBilateral = false gives title_one and
 * message_one.
 */
internal fun createSyncTimeoutDialog(dialogId: Int, isBilateral: Boolean) =
    makeSinglePrimaryButton(
        titleResId = if (isBilateral) R.string.remote_check_error_sync_timeout_title_both else R.string.remote_check_error_sync_timeout_title_one,
        descriptionResId = if (isBilateral) R.string.remote_check_error_sync_timeout_message_both else R.string.remote_check_error_sync_timeout_message_one,
        primaryButtonResId = R.string.remote_check_error_sync_timeout_button_primary_text,
        dialogId = dialogId
    )

/**
 * Goes through createCancelableDialog, so it can be cancelled, and passes 0 as the secondary
 * button id. Only the message depends on isBilateral; the title is the same for both cases.
 */
internal fun createIncompatibleFirmwareDialog(dialogId: Int, isBilateral: Boolean) =
    createCancelableDialog(
        titleResId = R.string.remote_check_asha_incompatible_firmware_title,
        descriptionResId = if (isBilateral) R.string.remote_check_asha_incompatible_firmware_message_both else R.string.remote_check_asha_incompatible_firmware_message_one,
        primaryButtonResId = R.string.remote_check_asha_incompatible_firmware_button_primary_text,
        secondaryButtonResId = 0,
        dialogId = dialogId
    )

/**
 * Unlike the firmware dialog above, here only the title varies with isBilateral, while the message
 * stays fixed. The dialog is cancelable and has two buttons.
 */
internal fun createCancellableNotStreamingIssueDialog(dialogId: Int, isBilateral: Boolean) =
    createCancelableDialog(
        titleResId = if (isBilateral) R.string.remote_check_error_streaming_cancellable_title_both else R.string.remote_check_error_streaming_cancellable_title_one,
        descriptionResId = R.string.remote_check_error_streaming_cancellable_message,
        primaryButtonResId = R.string.remote_check_error_streaming_cancellable_button_primary_text,
        secondaryButtonResId = R.string.remote_check_error_streaming_cancellable_button_secondary_text,
        dialogId = dialogId
    )

/**
 * Cancelable two-button dialog whose message, but not its title, switches on isBilateral.
 */
internal fun createIncompatibleOsAndFirmwareDialog(dialogId: Int, isBilateral: Boolean) =
    createCancelableDialog(
        titleResId = R.string.remote_check_asha_incompatible_os_and_firmware_title,
        descriptionResId = if (isBilateral) R.string.remote_check_asha_incompatible_os_and_firmware_message_both else R.string.remote_check_asha_incompatible_os_and_firmware_message_one,
        primaryButtonResId = R.string.remote_check_asha_incompatible_os_and_firmware_button_primary_text,
        secondaryButtonResId = R.string.remote_check_asha_incompatible_os_and_firmware_button_secondary_text,
        dialogId = dialogId
    )

/**
 * dialogId defaults to 0 so callers may omit it. The single button uses the exit text, so this
 * variant offers no continue choice.
 */
internal fun createInsufficientFirmwareVersionAllDialog(dialogId: Int = 0) =
    makeSinglePrimaryButton(
        titleResId = R.string.remote_check_error_firmware_update_title_all,
        descriptionResId = R.string.remote_check_error_firmware_update_message_all,
        primaryButtonResId = R.string.remote_check_error_firmware_update_button_exit_text,
        dialogId = dialogId
    )

/**
 * Formats the title with the given locus and the description with locus.opposite. For example, if
 * locus is one side, the message is filled in with the other side. The dialog is non-cancelable,
 * with continue as the primary button and exit as the secondary.
 */
internal fun createInsufficientFirmwareVersionDialog(
    dialogId: Int = 0,
    locus: Locus
) = HtmlFormatDialogFragment
    .newInstance(
        titleArgs = listOf(ParameterizedDialogFragment.Argument(locus)),
        descriptionArgs = listOf(ParameterizedDialogFragment.Argument(locus.opposite))
    )
    .apply {
        // Applied inside apply on the instance returned by newInstance, so the GenericDialog texts
        // sit alongside the title and description format arguments given to newInstance.
        setupArguments(GenericDialog(
            canCancel = false,
            titleResId = R.string.remote_check_error_firmware_update_title_one,
            description = R.string.remote_check_error_firmware_update_message_one.toText(),
            primaryButtonResId = R.string.remote_check_error_firmware_update_button_continue_text,
            secondaryButtonResId = R.string.remote_check_error_firmware_update_button_exit_text,
            dialogId = dialogId,
            hasProgress = false
        ))
    }

/**
 * The only creator here whose description comes from a runtime String (via String.toText) rather
 * than a resource id. The secondary button id is 0 and the dialog is non-cancelable.
 */
internal fun createInsufficientAppVersionDialog(dialogId: Int, descriptionStr: String) =
    SimpleRemoteCheckGenericDialogFragment()
        .apply {
            setupArguments(GenericDialog(
                canCancel = false,
                titleResId = R.string.remote_check_error_insufficient_app_verion_title,
                description = descriptionStr.toText(),
                primaryButtonResId = R.string.remote_check_error_insufficient_app_verion_primary_text,
                secondaryButtonResId = 0,
                dialogId = dialogId,
                hasProgress = false
            ))
        }

/**
 * Two buttons and canCancel = false; it is built with createNonCancelableDialog rather than
 * makeTwoButtons, which gives the same flags when hasProgress is left at false.
 */
internal fun createNotStreamingIssueDialog(dialogId: Int) =
    createNonCancelableDialog(
        titleResId = R.string.remote_check_error_streaming_title,
        descriptionResId = R.string.remote_check_error_streaming_message,
        primaryButtonResId = R.string.remote_check_error_streaming_button_primary_text,
        secondaryButtonResId = R.string.remote_check_error_streaming_button_secondary_text,
        dialogId = dialogId
    )

/**
 * Fixes the bilateral strings for createDisconnectedLocusDialog, with formatMessage = true and
 * hasOptionsMenu = false.
 */
internal fun createDisconnectedBilateralLocusDialog(locus: Locus, dialogId: Int) =
    createDisconnectedLocusDialog(
        titleResId = R.string.remote_check_error_disconnected_bilateral_locus_title,
        descriptionResId = R.string.remote_check_error_disconnected_bilateral_locus_message,
        primaryButtonResId = R.string.remote_check_error_disconnected_bilateral_locus_button_primary_text,
        secondaryButtonResId = R.string.remote_check_error_disconnected_bilateral_locus_button_secondary_text,
        locus = locus,
        formatMessage = true,
        hasOptionsMenu = false,
        dialogId = dialogId
    )

/**
 * locus, formatMessage and hasOptionsMenu go to DisconnectedLocusDialogFragment.newInstance, while
 * the texts and dialogId go through a GenericDialog. canCancel is always false here, whatever the
 * caller passes.
 */
internal fun createDisconnectedLocusDialog(
    @StringRes titleResId: Int,
    @StringRes descriptionResId: Int,
    @StringRes primaryButtonResId: Int,
    @StringRes secondaryButtonResId: Int,
    locus: Locus,
    formatMessage: Boolean,
    hasOptionsMenu: Boolean,
    dialogId: Int = 0
) = DisconnectedLocusDialogFragment.newInstance(
    locus = locus,
    formatMessage = formatMessage,
    hasOptionsMenu = hasOptionsMenu
)
    .apply {
        // The description resource id is turned into Text with toText, in the same way as the
        // generic builders below.
        setupArguments(
            GenericDialog(
                titleResId = titleResId,
                description = descriptionResId.toText(),
                primaryButtonResId = primaryButtonResId,
                secondaryButtonResId = secondaryButtonResId,
                canCancel = false,
                dialogId = dialogId,
                hasProgress = false
            )
        )
    }

/**
 * A two-button confirmation using the shared ok and cancel strings. makeTwoButtons makes it
 * non-cancelable, so the user has to pick one of the two buttons.
 */
internal fun createPayLaterDialog(dialogId: Int) =
    makeTwoButtons(
        titleResId = R.string.remote_check_pay_later_title,
        descriptionResId = R.string.remote_check_pay_later_message,
        primaryButtonResId = R.string.remote_check_ok,
        secondaryButtonResId = R.string.remote_check_cancel,
        dialogId = dialogId
    )

/**
 * Shares its title resource with createDataIntegrityErrorDialog below; the two differ only in
 * their message and button text.
 */
internal fun createUnexpectedErrorDialog(dialogId: Int = 0) =
    makeSinglePrimaryButton(
        titleResId = R.string.remote_check_error_unexpected_title,
        descriptionResId = R.string.remote_check_error_unexpected_message,
        primaryButtonResId = R.string.remote_check_error_unexpected_button_text,
        dialogId = dialogId
    )

/**
 * Reuses the unexpected-error title but shows the data integrity message with a plain ok button.
 */
internal fun createDataIntegrityErrorDialog(dialogId: Int) =
    makeSinglePrimaryButton(
        titleResId = R.string.remote_check_error_unexpected_title,
        descriptionResId = R.string.remote_check_error_data_integrity_message,
        primaryButtonResId = R.string.remote_check_ok,
        dialogId = dialogId
    )

/**
 * Two-button, non-cancelable dialog with its own title, message and button texts.
 */
internal fun createDataSyncErrorDialog(dialogId: Int) =
    makeTwoButtons(
        titleResId = R.string.remote_check_error_data_sync_title,
        descriptionResId = R.string.remote_check_error_data_sync_message,
        primaryButtonResId = R.string.remote_check_error_data_sync_button_primary_text,
        secondaryButtonResId = R.string.remote_check_error_data_sync_button_secondary_text,
        dialogId = dialogId
    )

/**
 * Built like createInsufficientFirmwareVersionDialog: the title takes locus and the description
 * takes locus.opposite. Both buttons carry their own resources, and the dialog cannot be
 * cancelled.
 */
internal fun createIncompatibleImplantDialog(dialogId: Int, locus: Locus) =
    HtmlFormatDialogFragment
        .newInstance(
            titleArgs = listOf(ParameterizedDialogFragment.Argument(locus)),
            descriptionArgs = listOf(ParameterizedDialogFragment.Argument(locus.opposite))
        )
        .apply {
            setupArguments(GenericDialog(
                canCancel = false,
                titleResId = R.string.remote_check_error_incompatible_implant_title,
                description = R.string.remote_check_error_incompatible_implant_message.toText(),
                primaryButtonResId = R.string.remote_check_error_incompatible_implant_button_primary_text,
                secondaryButtonResId = R.string.remote_check_error_incompatible_implant_button_secondary_text,
                dialogId = dialogId,
                hasProgress = false
            ))
        }

/**
 * Single-button, non-cancelable dialog; no locus is involved, unlike the one-implant variant
 * above.
 */
internal fun createIncompatibleAllImplantsDialog(dialogId: Int) =
    makeSinglePrimaryButton(
        titleResId = R.string.remote_check_error_incompatible_all_implants_title,
        descriptionResId = R.string.remote_check_error_incompatible_all_implants_message,
        primaryButtonResId = R.string.remote_check_error_incompatible_all_implants_button_primary_text,
        dialogId = dialogId
    )

/**
 * The diagnostics dialogs from here to createSendDiagnosticsFailedDialogs all use
 * createNonCancelableDialog, so none of them can be dismissed by cancelling. This one offers send
 * as the primary button and exit as the secondary.
 */
internal fun createSendDiagnosticsDialogs(dialogId: Int) =
    createNonCancelableDialog(
        titleResId = R.string.remote_check_error_unexpected_diagnostics_title,
        descriptionResId = R.string.remote_check_error_unexpected_diagnostics_message,
        primaryButtonResId = R.string.remote_check_error_unexpected_diagnostics_send_button,
        secondaryButtonResId = R.string.remote_check_error_unexpected_diagnostics_exit_button,
        dialogId = dialogId
    )

/**
 * Shows only a title plus progress: the description and both button ids are 0, and hasProgress =
 * true is the only non-default progress value passed in this file.
 */
internal fun createSendingDiagnosticsDialogs(dialogId: Int) =
    createNonCancelableDialog(
        titleResId = R.string.remote_check_error_unexpected_diagnostics_sending_title,
        descriptionResId = 0,
        primaryButtonResId = 0,
        secondaryButtonResId = 0,
        hasProgress = true,
        dialogId = dialogId
    )

/**
 * ok is primary and contact is secondary, so the second choice offered differs from the send/exit
 * pair above.
 */
internal fun createSendDiagnosticsSentDialogs(dialogId: Int) =
    createNonCancelableDialog(
        titleResId = R.string.remote_check_error_unexpected_diagnostics_sent_title,
        descriptionResId = R.string.remote_check_error_unexpected_diagnostics_sent_message,
        primaryButtonResId = R.string.remote_check_ok,
        secondaryButtonResId = R.string.remote_check_error_unexpected_diagnostics_contact_button,
        dialogId = dialogId
    )

/**
 * Reuses the diagnostics title with a message about an earlier send. Exit is primary here, whereas
 * in the other diagnostics dialogs it is secondary.
 */
internal fun createSendDiagnosticsRepeatDialogs(dialogId: Int) =
    createNonCancelableDialog(
        titleResId = R.string.remote_check_error_unexpected_diagnostics_title,
        descriptionResId = R.string.remote_check_error_unexpected_diagnostics_has_been_sent_before_message,
        primaryButtonResId = R.string.remote_check_error_unexpected_diagnostics_exit_button,
        secondaryButtonResId = R.string.remote_check_error_unexpected_diagnostics_contact_button,
        dialogId = dialogId
    )

/**
 * Same buttons as createSendDiagnosticsDialogs (send primary, exit secondary) with the
 * unable-to-send title and message.
 */
internal fun createSendDiagnosticsFailedDialogs(dialogId: Int) =
    createNonCancelableDialog(
        titleResId = R.string.remote_check_error_unexpected_diagnostics_unable_title,
        descriptionResId = R.string.remote_check_error_unexpected_diagnostics_unable_message,
        primaryButtonResId = R.string.remote_check_error_unexpected_diagnostics_send_button,
        secondaryButtonResId = R.string.remote_check_error_unexpected_diagnostics_exit_button,
        dialogId = dialogId
    )

/**
 * Adds to the message the names of the tasks that require ASHA, built from tasks. The dialog can
 * be cancelled.
 */
internal fun createIncompatibleOsDialog(
    tasks: List<CDMRecipientTaskRequest>,
    dialogId: Int
) =
    AppendListDescriptionDialogFragment.newInstance(
        canCancel = true,
        titleResId = R.string.remote_check_asha_incompatible_os_title,
        descriptionResId = R.string.remote_check_asha_incompatible_os_message,
        primaryButtonResId = R.string.remote_check_asha_incompatible_os_button_primary_text,
        secondaryButtonResId = R.string.remote_check_asha_incompatible_os_button_secondary_text,
        itemResIds = tasks.getAshaRequiringActivitiesNames(),
        dialogId = dialogId
    )

/**
 * Non-cancelable, two-button dialog for the insufficient photo storage case.
 */
internal fun createInsufficientStorageDialog(dialogId: Int) =
    createNonCancelableDialog(
        titleResId = R.string.remote_check_error_insufficient_photo_storage_title,
        descriptionResId = R.string.remote_check_error_insufficient_photo_storage_message,
        primaryButtonResId = R.string.remote_check_error_insufficient_photo_storage_button_primary_text,
        secondaryButtonResId = R.string.remote_check_error_insufficient_photo_storage_button_secondary_text,
        dialogId = dialogId
    )

/**
 * The parameter is named callId but is passed on as dialogId. titleResId is 0, so the
 * GenericDialog carries no title resource, only the message and the continue/exit buttons.
 */
internal fun createExitConfirmationDialog(callId: Int = 0) =
    makeTwoButtons(
        titleResId = 0,
        descriptionResId = R.string.remote_check_exit_activity_confirmation_message,
        primaryButtonResId = R.string.remote_check_exit_activity_confirmation_continue,
        secondaryButtonResId = R.string.remote_check_exit_activity_confirmation_exit,
        dialogId = callId
    )

/**
 * ok is primary and the general exit text is secondary; the dialog is non-cancelable like every
 * makeTwoButtons result.
 */
internal fun createPaymentStatusNetworkErrorDialog(dialogId: Int) =
    makeTwoButtons(
        titleResId = R.string.remote_check_error_progress_no_internet_connection_title,
        descriptionResId = R.string.remote_check_error_progress_no_internet_connection_message,
        primaryButtonResId = R.string.remote_check_ok,
        secondaryButtonResId = R.string.remote_check_exit_button_text,
        dialogId = dialogId
    )

/**
 * Built like createIncompatibleOsDialog: cancelable, and the item list comes from
 * getAshaRequiringActivitiesNames on the same tasks. Only the string resources differ.
 */
internal fun createAshaRequiringTasksOnlyDialog(
    tasks: List<CDMRecipientTaskRequest>,
    dialogId: Int
) =
    AppendListDescriptionDialogFragment.newInstance(
        canCancel = true,
        titleResId = R.string.remote_check_asha_asha_required_tasks_only_title,
        descriptionResId = R.string.remote_check_asha_asha_required_tasks_only_message,
        primaryButtonResId = R.string.remote_check_asha_asha_required_tasks_only_button_primary_text,
        secondaryButtonResId = R.string.remote_check_asha_asha_required_tasks_only_button_secondary_text,
        itemResIds = tasks.getAshaRequiringActivitiesNames(),
        dialogId = dialogId
    )

/**
 * dialogId defaults to 0. The enable action is primary and exit is secondary, and the dialog
 * cannot be cancelled.
 */
internal fun createDataSharingNotEnabledDialog(dialogId: Int = 0) =
    makeTwoButtons(
        titleResId = R.string.remote_check_data_sharing_not_enabled_title,
        descriptionResId = R.string.remote_check_data_sharing_not_enabled_message,
        primaryButtonResId = R.string.remote_check_data_sharing_enable_button,
        secondaryButtonResId = R.string.remote_check_exit_button_text,
        dialogId = dialogId
    )

/**
 * The only generic builder that sets canCancel = true. It also forwards hasProgress, which
 * defaults to false.
 */
internal fun createCancelableDialog(
    @StringRes titleResId: Int,
    @StringRes descriptionResId: Int,
    @StringRes primaryButtonResId: Int,
    @StringRes secondaryButtonResId: Int,
    dialogId: Int = 0,
    hasProgress: Boolean = false
) =
    SimpleRemoteCheckGenericDialogFragment().apply {
        // The resource ids pass through unchanged. Callers that pass 0 for secondaryButtonResId,
        // such as createIncompatibleFirmwareDialog, rely on the dialog fragment to handle that
        // value.
        setupArguments(
            GenericDialog(
                titleResId = titleResId,
                description = descriptionResId.toText(),
                primaryButtonResId = primaryButtonResId,
                secondaryButtonResId = secondaryButtonResId,
                canCancel = true,
                dialogId = dialogId,
                hasProgress = hasProgress
            )
        )
    }

/**
 * Mirrors createCancelableDialog but fixes canCancel = false. With hasProgress left at false it
 * yields the same GenericDialog as makeTwoButtons.
 */
internal fun createNonCancelableDialog(
    @StringRes titleResId: Int,
    @StringRes descriptionResId: Int,
    @StringRes primaryButtonResId: Int,
    @StringRes secondaryButtonResId: Int,
    dialogId: Int = 0,
    hasProgress: Boolean = false
) = SimpleRemoteCheckGenericDialogFragment()
    .apply {
        // The description resource id goes through toText even when it is 0, as in
        // createSendingDiagnosticsDialogs.
        setupArguments(
            GenericDialog(
                canCancel = false,
                titleResId = titleResId,
                description = descriptionResId.toText(),
                primaryButtonResId = primaryButtonResId,
                secondaryButtonResId = secondaryButtonResId,
                dialogId = dialogId,
                hasProgress = hasProgress
            )
        )
    }


/**
 * Returns null for a fragment that has no host yet or any more. In that state childFragmentManager
 * throws IllegalStateException, so the check lets callers use this lookup at any point in the
 * lifecycle.
 */
internal fun Fragment.findChildByTag(tag: String) =
    if (host == null) {
        null
    } else {
        childFragmentManager.findFragmentByTag(tag)
    }

/**
 * Removes a child fragment synchronously, so a findChildByTag call right after no longer finds it.
 */
internal fun Fragment.remove(childFragment: Fragment) {
    // commitNowAllowingStateLoss does not throw after the state has been saved, but the removal
    // may then be missing from the restored state.
    childFragmentManager
        .beginTransaction()
        .remove(childFragment)
        .commitNowAllowingStateLoss()
}

/**
 * Resizes the view of the specified dialog to the screen size.
 *
 * @param view a view to resize depending on screen size.
 */
internal fun DialogFragment.setFullscreen(view: View) {

    // The screen size is read once here; if the view is only attached later, the listener still
    // uses these captured pixel values.
    val displayMetrics = resources.displayMetrics

    // An attached view can be resized at once. Otherwise the sizing is postponed until attachment
    // through a listener.
    if (view.isAttachedToWindow) {
        view.layoutParams = view.layoutParams.apply {
            width = displayMetrics.widthPixels
            height = displayMetrics.heightPixels
        }
    } else {
        // The listener handles only the first attach and then removes itself, so the layout params
        // are set once rather than on every re-attach.
        view.addOnAttachStateChangeListener(
            object : View.OnAttachStateChangeListener {

                override fun onViewAttachedToWindow(v: View) {
                    // Rechecks attachment before unregistering and writing the layout params; if
                    // the view is not attached, the listener stays registered for a later attach.
                    if (view.isAttachedToWindow) {
                        view.removeOnAttachStateChangeListener(this)
                        view.layoutParams = view.layoutParams.apply {
                            width = displayMetrics.widthPixels
                            height = displayMetrics.heightPixels
                        }
                    }
                }

                // Detaching needs no action, because the listener is already removed after the
                // first successful resize.
                override fun onViewDetachedFromWindow(v: View) {
                    // no-op
                }
            }
        )
    }
}

/**
 * The tag defaults to the dialog's class name, so findChildByTag(dialog.javaClass.name) on the
 * same parent finds it. Two dialogs of the same class shown with the default tag share that tag.
 */
internal fun DialogFragment.show(from: Fragment, tag: String = javaClass.name) {
    // Skips showing entirely once the parent's state is saved, because showNow commits a
    // transaction and would throw IllegalStateException. In that case the dialog is silently not
    // shown.
    if (!from.isStateSaved) {
        // showNow commits synchronously on the parent's child fragment manager, so the dialog can
        // be found by its tag as soon as this returns.
        showNow(from.childFragmentManager, tag)
    }
}

/**
 * Always non-cancelable and without progress; dialogId defaults to 0. It serves the two-button
 * creators that do not need a cancel choice.
 */
internal fun makeTwoButtons(
    @StringRes titleResId: Int,
    @StringRes descriptionResId: Int,
    @StringRes primaryButtonResId: Int,
    @StringRes secondaryButtonResId: Int,
    dialogId: Int = 0
) = SimpleRemoteCheckGenericDialogFragment()
    .apply {
        setupArguments(
            GenericDialog(
                canCancel = false,
                titleResId = titleResId,
                description = descriptionResId.toText(),
                primaryButtonResId = primaryButtonResId,
                secondaryButtonResId = secondaryButtonResId,
                dialogId = dialogId,
                hasProgress = false
            )
        )
    }

/**
 * Like makeTwoButtons, but the secondary button id is always 0, so callers supply only a title, a
 * description and a primary button.
 */
internal fun makeSinglePrimaryButton(
    @StringRes titleResId: Int,
    @StringRes descriptionResId: Int,
    @StringRes primaryButtonResId: Int,
    dialogId: Int = 0
) = SimpleRemoteCheckGenericDialogFragment()
    .apply {
        setupArguments(
            GenericDialog(
                canCancel = false,
                titleResId = titleResId,
                description = descriptionResId.toText(),
                primaryButtonResId = primaryButtonResId,
                secondaryButtonResId = 0,
                dialogId = dialogId,
                hasProgress = false
            )
        )
    }
