/*
 * Routes button clicks from dialogs whose encoded id marks an audiometry issue to the host
 * fragment, dismissing the issue dialog first. A secondary click stops there, while a primary
 * click on a streaming issue runs the host's streaming handler within the activity's audiometry
 * issue navigation.
 */
package com.privario.remotecheck.core.utils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.navigation.AudiometryIssueNavigation
import com.privario.sabretooth.util.getNavigation

class CancellableAudiometryIssueDialogHandler(private val host: Fragment) :
    DialogEventsHandler, AudiometryIssueDialogHandler {
    override fun interceptButtonEvent(
        dialog: DialogFragment,
        dialogId: Int,
        isPrimary: Boolean
    ): Boolean {
        // The id carries a dialog type and an index, and the index picks the
        // AudiometryIssueDialogs value by its ordinal.
        val (type, index) = decodeDialogId(dialogId)

        return when (type) {
            DialogType.AUDIOMETRY_ISSUE -> {
                onAudiometryIssueDialog(
                    AudiometryIssueDialogs.values()[index.toInt()],
                    isPrimary
                )
            }

            else -> {
                // Any other dialog type is reported as unhandled.
                false
            }
        }
    }

    override fun onAudiometryIssueDialog(issue: AudiometryIssueDialogs, isPrimary: Boolean): Boolean {
        host.dismissIssueDialog()
        if (!isPrimary) return true

        with(host.requireActivity().getNavigation<AudiometryIssueNavigation>()) {
            when (issue) {
                AudiometryIssueDialogs.STREAMING_ISSUES -> host.onAudiometryIssueStreaming()
                else -> {
                }
            }
        }
        return true
    }
}
