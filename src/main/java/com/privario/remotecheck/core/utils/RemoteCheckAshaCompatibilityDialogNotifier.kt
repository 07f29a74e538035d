/*
 * Shows ASHA compatibility dialogs in a host fragment. Each method first clears the host's
 * dialogs, then builds its dialog with an id encoded from its own compatibility type and shows it
 * as an issue. The four dialog types can therefore be told apart by their ids.
 */
package com.privario.remotecheck.core.utils

import androidx.fragment.app.Fragment

import com.privario.cdm.CDMRecipientTaskRequest

interface RemoteCheckAshaCompatibilityDialogNotifier {

    fun showAshaRequiringTasksOnlyDialog(tasks: List<CDMRecipientTaskRequest>, host: Fragment) {
        host.dismissAllDialogs()

        createAshaRequiringTasksOnlyDialog(tasks, encodeAshaCompatibilityDialog(AshaCompatibilityType.ASHA_REQUIRING_TASKS_ONLY))
            .also { dialog ->
                dialog.showIssue(host)
            }
    }

    /**
     * Only the firmware dialog and the combined OS-and-firmware dialog take the bilateral flag;
     * the other two dialogs take the task list instead.
     */
    fun showIncompatibleFirmwareDialog(host: Fragment, isBilateral: Boolean) {
        host.dismissAllDialogs()

        createIncompatibleFirmwareDialog(encodeAshaCompatibilityDialog(AshaCompatibilityType.INCOMPATIBLE_FIRMWARE), isBilateral)
            .also { dialog ->
                dialog.showIssue(host)
            }
    }

    fun showIncompatibleOsAndFirmwareDialog(host: Fragment, isBilateral: Boolean) {
        host.dismissAllDialogs()

        createIncompatibleOsAndFirmwareDialog(encodeAshaCompatibilityDialog(AshaCompatibilityType.INCOMPATIBLE_OS_AND_FIRMWARE), isBilateral)
            .also { dialog ->
                dialog.showIssue(host)
            }
    }

    fun showIncompatibleOsDialog(tasks: List<CDMRecipientTaskRequest>, host: Fragment) {
        host.dismissAllDialogs()

        createIncompatibleOsDialog(tasks, encodeAshaCompatibilityDialog(AshaCompatibilityType.INCOMPATIBLE_OS))
            .also { dialog ->
                dialog.showIssue(host)
            }
    }
}
