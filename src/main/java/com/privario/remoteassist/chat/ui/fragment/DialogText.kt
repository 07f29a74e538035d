package com.privario.remoteassist.chat.ui.fragment

/**
 * The texts of a dialog with one button.
 */
data class DialogText(
    val title: String,
    val description: String,
    val primaryButtonText: String
)
