package com.privario.remotecheck.core.utils

import androidx.fragment.app.DialogFragment

/**
 * Intercept [DialogFragment] primary/secondary button events.
 *
 */
public interface DialogEventsHandler {

    /**
     * Intercept the dialog button pressed.
     *
     * @return true if the dialog event was intercepted.
     */
    public fun interceptButtonEvent(dialog: DialogFragment, dialogId: Int, isPrimary: Boolean): Boolean
}
