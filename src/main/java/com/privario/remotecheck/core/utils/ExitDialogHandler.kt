/*
 * Lets an implementer react to an exit dialog, primary or not.
 */
package com.privario.remotecheck.core.utils

interface ExitDialogHandler {
    fun onExitDialog(isPrimary: Boolean): Boolean
}
