/*
 * Stores a GenericDialog model in a dialog fragment's arguments.
 */
package com.privario.remotecheck.core.ui.fragment

import com.privario.remotecheck.core.model.GenericDialog
import com.privario.remotecheck.core.utils.ensureArguments
import com.privario.sabretooth.screen.Screen

/**
 * Configure the dialog with model
 */
fun <V : Screen.View<*>, P : Screen.Presenter<V>> RemoteCheckGenericDialogFragment<V, P>.setupArguments(genericDialog: GenericDialog) {
  // The model must be Serializable and is saved under the key "GENERIC_DIALOG".
  ensureArguments(1).putSerializable("GENERIC_DIALOG", genericDialog)
}
