/*
 * Decodes each dialog id and hands only its button id and primary flag to the callback, returning
 * the callback's result for the event.
 */
package com.privario.remotecheck.core.utils

import androidx.fragment.app.DialogFragment

import kotlin.UByte

class OtherDialogEventsHandler(private val buttonHandler: (buttonId: UByte, isPrimary: Boolean) -> Boolean) : DialogEventsHandler {

    override fun interceptButtonEvent(dialog: DialogFragment, dialogId: Int, isPrimary: Boolean): Boolean {
        val (_, buttonId) = decodeDialogId(dialogId)
        return buttonHandler(buttonId, isPrimary)
    }
}
