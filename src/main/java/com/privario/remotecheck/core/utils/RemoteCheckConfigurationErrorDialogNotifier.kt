package com.privario.remotecheck.core.utils

import androidx.fragment.app.Fragment

import com.privario.sabretooth.model.Locus

/**
 * Dialog notifier for RemoteCheck hosts
 */
interface RemoteCheckConfigurationErrorDialogNotifier {

    /**
     * Show the insufficient app version dialog
     * @param description the description passed to the dialog
     */
    fun showInsufficientAppVersionDialog(host: Fragment, description: String) {
        // Every dialog in this notifier first dismisses what is showing, so only one configuration
        // error is visible at a time.
        host.dismissAllDialogs()

        // build the dialog
        val dialog = createInsufficientAppVersionDialog(
            encodeDialogId(DialogType.UNRECOVERABLE_ERROR, 0u),
            description
        )
        dialog.showIssue(host)
    }

    /**
     * Show the incompatible implant dialog
     * @param locus the locus of the incompatible implant
     * @param dialogId the id encoded into the dialog id
     */
    fun showIncompatibleImplantDialog(
        host: Fragment,
        locus: Locus,
        dialogId: UByte
    ) {
        // The caller's dialogId is encoded with the OTHER type, unlike the all-implants variants
        // that use UNRECOVERABLE_ERROR.
        host.dismissAllDialogs()

        // build the dialog
        val dialog = createIncompatibleImplantDialog(
            encodeDialogId(DialogType.OTHER, dialogId),
            locus
        )
        dialog.showIssue(host)
    }

    /**
     * Show the insufficient fw version dialog
     * @param locus the locus of the implant with insufficient firmware
     * @param dialogId the id encoded into the dialog id
     */
    fun showInsufficientFirmwareVersionDialog(
        host: Fragment,
        locus: Locus,
        dialogId: UByte
    ) {
        // Same encoding as the incompatible implant dialog: OTHER type plus the caller's dialogId.
        host.dismissAllDialogs()

        // build the dialog
        val dialog = createInsufficientFirmwareVersionDialog(
            encodeDialogId(DialogType.OTHER, dialogId),
            locus
        )
        dialog.showIssue(host)
    }

    /**
     * Show the incompatible implants dialog
     */
    fun showIncompatibleAllImplantsDialog(host: Fragment) {
        // Affecting every implant, this one is encoded as UNRECOVERABLE_ERROR and carries no extra
        // id.
        host.dismissAllDialogs()

        // build the dialog
        val dialog = createIncompatibleAllImplantsDialog(encodeDialogId(DialogType.UNRECOVERABLE_ERROR, 0u))
        dialog.showIssue(host)
    }

    /**
     * Show the insufficient firmware version dialog for all implants
     */
    fun showInsufficientFirmwareVersionAllDialog(host: Fragment) {
        // Encoded as UNRECOVERABLE_ERROR like the other all-implants case.
        host.dismissAllDialogs()

        // build the dialog
        val dialog = createInsufficientFirmwareVersionAllDialog(encodeDialogId(DialogType.UNRECOVERABLE_ERROR, 0u))
        dialog.showIssue(host)
    }
}
