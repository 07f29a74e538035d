/*
 * Gives the generic dialog an empty view and presenter, for dialogs needing no screen logic.
 */
package com.privario.remotecheck.core.ui.fragment

import com.privario.sabretooth.screen.Screen

open class SimpleRemoteCheckGenericDialogFragment : RemoteCheckGenericDialogFragment<Screen.EmptyView, Screen.EmptyPresenter>() {

    override fun createPresenter() = Screen.EmptyPresenter
}
