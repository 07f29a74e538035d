package com.privario.remotecheck.core.utils

import androidx.fragment.app.DialogFragment

import com.privario.remotecheck.core.ui.fragment.RemoteCheckGenericDialogFragment

/**
 * Intercept [DialogFragment] primary/secondary button events handle them individually
 * via each dialog event handler.
 *
 */
public interface DialogEventsInterceptor : RemoteCheckGenericDialogFragment.Listener {

    /**
     * Handlers asked in order to intercept dialog button events.
     */
    public val dialogEventsHandlers: Array<DialogEventsHandler>

    /**
     * Iterate through each handler to intercept primary button event.
     *
     * @see RemoteCheckGenericDialogFragment.Listener.onPrimaryButtonPressed
     */
    public override fun onPrimaryButtonPressed(dialog: DialogFragment, dialogId: Int) {
        // Handlers are asked in array order and the first one returning true wins; later handlers
        // never see the event.
        var isEventUnhandled = true
        for (handler in dialogEventsHandlers) {
            val handled = handler.interceptButtonEvent(dialog, dialogId, isPrimary = true)
            if (handled) {
                isEventUnhandled = false
                break
            }
        }
        // Falls back to the listener's default behaviour only when no handler claimed the press.
        if (isEventUnhandled) super.onPrimaryButtonPressed(dialog, dialogId)
    }

    /**
     * Iterate through each handler to intercept secondary button event.
     *
     * @see RemoteCheckGenericDialogFragment.Listener.onSecondaryButtonPressed
     */
    public override fun onSecondaryButtonPressed(dialog: DialogFragment, dialogId: Int) {
        // Same first-match rule as the primary button, with isPrimary set to false.
        var isEventUnhandled = true
        for (handler in dialogEventsHandlers) {
            val handled = handler.interceptButtonEvent(dialog, dialogId, isPrimary = false)
            if (handled) {
                isEventUnhandled = false
                break
            }
        }
        // Falls back to the listener's default behaviour only when no handler claimed the press.
        if (isEventUnhandled) super.onSecondaryButtonPressed(dialog, dialogId)
    }
}
