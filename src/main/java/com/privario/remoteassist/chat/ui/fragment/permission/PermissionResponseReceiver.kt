package com.privario.remoteassist.chat.ui.fragment.permission

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Hands a permission response to [onPermissionResponse] while [fragment] is attached.
 *
 * With [isSettingsScreenIncluded], coming back to the fragment after it was stopped (the user
 * went to the app's system settings) also counts as a response, since the answer was given there.
 */
internal class PermissionResponseReceiver(
    private val fragment: Fragment,
    isSettingsScreenIncluded: Boolean = false,
    private val onPermissionResponse: () -> Unit
) {

    private var wasStopped = false

    init {
        if (isSettingsScreenIncluded) {
            fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_STOP -> wasStopped = true
                    Lifecycle.Event.ON_START -> if (wasStopped) {
                        wasStopped = false
                        onPermissionResponseReceived()
                    }
                    else -> Unit
                }
            })
        }
    }

    fun onPermissionResponseReceived() {
        if (fragment.isAdded) {
            onPermissionResponse()
        }
    }
}
