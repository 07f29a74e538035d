/*
 * Forwards button events from parameterized dialogs to a callback, along with the dialog's title
 * and description arguments and the button id decoded from the dialog id.
 */
package com.privario.remotecheck.core.utils

import androidx.fragment.app.DialogFragment

import com.privario.remotecheck.core.ui.dialog.ParameterizedDialogFragment

import kotlin.UByte

class ParameterizedDialogEventsHandler(private val buttonHandler: (buttonId: UByte, titleArgs: List<ParameterizedDialogFragment.Argument>, descriptionArgs: List<ParameterizedDialogFragment.Argument>, isPrimary: Boolean) -> Boolean) :
    DialogEventsHandler {

    /**
     * Any other dialog type yields false without calling the callback.
     */
    override fun interceptButtonEvent(dialog: DialogFragment, dialogId: Int, isPrimary: Boolean): Boolean = when(dialog) {
        is ParameterizedDialogFragment -> {
            val (_, buttonId) = decodeDialogId(dialogId)
            buttonHandler(buttonId, dialog.getTitleArgs(), dialog.getDescriptionArgs(), isPrimary)
        }
        else -> false
    }
}
