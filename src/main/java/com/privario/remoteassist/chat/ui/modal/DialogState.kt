package com.privario.remoteassist.chat.ui.modal

/**
 * Visibility state of a dialog.
 */
enum class DialogState {
    /**
     * The dialog is not shown.
     */
    DISMISSED,

    /**
     * The dialog is shown.
     */
    SHOWN
}
