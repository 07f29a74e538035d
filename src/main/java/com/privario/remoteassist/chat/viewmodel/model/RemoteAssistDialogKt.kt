/*
 * Tests whether a dialog's exact runtime class equals the given class, so a subclass does not
 * match.
 */
@file:JvmName("RemoteAssistDialogKt")

package com.privario.remoteassist.chat.viewmodel.model

fun RemoteAssistDialog.isDialog(otherDialog: Class<out RemoteAssistDialog>): Boolean {
    return this.javaClass == otherDialog
}
