@file:JvmName("DialogEventsHandlerKt")

package com.privario.remotecheck.core.utils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.privario.remotecheck.core.screen.DiagnosticsState
import com.privario.remotecheck.core.ui.dialog.OverlayDialogFragment

private const val TAG_OVERLAY_DIALOG: String = "OVERLAY_DIALOG"

private const val TAG_ISSUE_DIALOG: String = "ISSUE_DIALOG"

private const val TAG_ANY_DIALOG: String = "ANY_DIALOG"

private const val TAG_DIAGNOSTICS_DIALOG: String = "DIAGNOSTICS_DIALOG"

private const val TAG_DISCONNECTED_PROCESSOR_ISSUE_DIALOG: String = "DISCONNECTED_PROCESSOR_ISSUE_DIALOG"

/**
 * Splits a dialog id into its [DialogType] (high bits) and the raw dialog ordinal (low byte).
 */
internal fun decodeDialogId(dialogId: Int): Pair<DialogType, UByte> {
    // The type ordinal sits above the low byte, e.g. 0x0302 gives DialogType index 3 and ordinal
    // 2. An id whose high bits exceed the enum size throws ArrayIndexOutOfBoundsException.
    val dialogType = DialogType.values()[dialogId shr 8]
    // The low byte holds the ordinal of the dialog within its type, 0 to 255.
    val dialogOrdinal = dialogId.and(0xFF).toUByte()
    return Pair(dialogType, dialogOrdinal)
}

/**
 * Encoded asha compatibility dialog id.
 */
internal fun encodeAshaCompatibilityDialog(dialog: AshaCompatibilityType): Int {
    // The id depends on enum order, so reordering AshaCompatibilityType changes which dialog an id
    // decodes to.
    return encodeDialogId(DialogType.ASHA_COMPATIBILITY, dialog.ordinal.toUByte())
}

/**
 * Encoded audiometry issue dialog id.
 */
internal fun encodeAudiometryIssueDialog(dialog: AudiometryIssueDialogs): Int {
    return encodeDialogId(DialogType.AUDIOMETRY_ISSUE, dialog.ordinal.toUByte())
}

/**
 * Encoded diagnostics dialog id.
 */
internal fun encodeDiagnosticsDialog(dialog: DiagnosticsState): Int {
    return encodeDialogId(DialogType.DIAGNOSTICS, dialog.ordinal.toUByte())
}

internal fun encodeDialogId(type: DialogType, rawDialogId: UByte): Int {
    // Ordinals of 256 or more do not fit the low byte; toUByte would wrap them, so each dialog
    // enum must stay under 256 entries. Reordering DialogType changes every encoded id.
    return (type.ordinal shl 8).or(rawDialogId.toInt().and(0xFF))
}

/**
 * Show issue dialog managed by inbuilt dialog manager.
 */
internal fun DialogFragment.showIssue(from: Fragment) {
    // The tag is the only key used later to find and dismiss this dialog, so all issue dialogs
    // share one slot.
    show(from, TAG_ISSUE_DIALOG)
}

/**
 * Show any dialog managed by inbuilt dialog manager.
 */
internal fun DialogFragment.showAny(from: Fragment) {
    show(from, TAG_ANY_DIALOG)
}

/**
 * Show OverlayDialogFragment dialog managed by inbuilt dialog manager.
 */
internal fun OverlayDialogFragment.show(from: Fragment) {
    show(from, TAG_OVERLAY_DIALOG)
}

/**
 * Show diagnostics dialog managed by inbuilt dialog manager.
 */
internal fun DialogFragment.showDiagnostics(from: Fragment) {
    show(from, TAG_DIAGNOSTICS_DIALOG)
}

/**
 * Uses the same tag as the OverlayDialogFragment overload, so both are found and dismissed
 * together.
 */
internal fun DialogFragment.showOverlay(from: Fragment) {
    show(from, TAG_OVERLAY_DIALOG)
}

internal fun DialogFragment.showDisconnectedProcessorIssue(from: Fragment) {
    show(from, TAG_DISCONNECTED_PROCESSOR_ISSUE_DIALOG)
}

internal fun Fragment.dismissIssueDialog() {
    findIssueDialog()?.let { remove(it) }
}

internal fun Fragment.dismissAnyDialog() {
    findAnyDialog()?.let { remove(it) }
}

internal fun Fragment.dismissOverlayDialog() {
    findOverlayDialog()?.let { remove(it) }
}

private fun Fragment.dismissDiagnosticsDialog() {
    findDiagnosticsDialog()?.let { remove(it) }
}

internal fun Fragment.dismissDisconnectedProcessorIssueDialog() {
    findDisconnectedProcessorIssueDialog()?.let { remove(it) }
}

/**
 * The disconnected processor dialog is removed here through dismissIssueDialog, because
 * findIssueDialog falls back to its tag.
 */
internal fun Fragment.dismissAllDialogs() {
    dismissIssueDialog()
    dismissAnyDialog()
    dismissOverlayDialog()
    dismissDiagnosticsDialog()
}

/**
 * Check if any [DialogFragment] with the expected id are shown.
 */
internal fun Fragment.isIssueDialogShown(): Boolean {
    return findIssueDialog() != null
}

/**
 * Check if any [DialogFragment] with the expected id are shown.
 */
internal fun Fragment.isAnyDialogShown(): Boolean {
    return findAnyDialog() != null
}

/**
 * Check if any [OverlayDialogFragment] with the expected id are shown.
 */
internal fun Fragment.isOverlayDialogShown(): Boolean {
    return findOverlayDialog() != null
}

/**
 * Check if any [DialogFragment] with the expected id are shown.
 */
internal fun Fragment.isDiagnosticsDialogShown(): Boolean {
    return findDiagnosticsDialog() != null
}

public fun Fragment.findIssueDialog(): Fragment? {
    // Falls back to the disconnected processor tag, so this also reports that dialog as an issue
    // dialog.
    return findChildByTag(TAG_ISSUE_DIALOG) ?: findDisconnectedProcessorIssueDialog()
}

public fun Fragment.findAnyDialog(): Fragment? {
    return findChildByTag(TAG_ANY_DIALOG)
}

public fun Fragment.findOverlayDialog(): Fragment? {
    return findChildByTag(TAG_OVERLAY_DIALOG)
}

public fun Fragment.findDiagnosticsDialog(): Fragment? {
    return findChildByTag(TAG_DIAGNOSTICS_DIALOG)
}

public fun Fragment.findDisconnectedProcessorIssueDialog(): Fragment? {
    return findChildByTag(TAG_DISCONNECTED_PROCESSOR_ISSUE_DIALOG)
}

/**
 * Includes the disconnected processor dialog through isIssueDialogShown.
 */
internal val Fragment.hasDialogs: Boolean
    get() = isIssueDialogShown() || isAnyDialogShown() || isOverlayDialogShown() ||
        isDiagnosticsDialogShown()

/**
 * Show or dismiss the overlay dialog depending on [isVisible].
 */
public fun RemoteCheckAudioTestDialogNotifier.showOverlay(isVisible: Boolean, host: Fragment) {
    if (isVisible) {
        showOverlay(host)
    } else {
        dismissOverlay(host)
    }
}
