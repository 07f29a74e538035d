/*
 * Pairs a typed remote assist dialog state with the callback run when okay is clicked.
 */
package com.privario.remoteassist.chat.ui.compose.screen

import com.privario.remoteassist.chat.model.TypedDialogState
import com.privario.remoteassist.chat.viewmodel.model.RemoteAssistDialog

data class ChatUnavailableDialogConfig(
    val dialogState: TypedDialogState<RemoteAssistDialog>,
    val onOkayClicked: () -> Unit,
)
