package com.privario.remotecheck.core.utils

import com.privario.remotecheck.core.screen.DiagnosticsState

/**
 * Diagnostics dialog event handler
 *
 * Contains interception function for diagnostics dialog events.
 *
 */
public interface DiagnosticsDialogHandler {

    /**
     * Intercept the dialog button pressed.
     *
     * @return true if the dialog event was intercepted.
     */
    public fun onDiagnosticsDialog(state: DiagnosticsState, isPrimary: Boolean): Boolean
}
