/*
 * Default methods that forward each dismiss request to a matching dialog-dismissing extension on
 * the given host fragment.
 */
package com.privario.remotecheck.core.utils

import androidx.fragment.app.Fragment

interface Dismissable {

    fun dismissAudiometryIssue(host: Fragment) {
        host.dismissIssueDialog()
    }

    fun dismissAll(host: Fragment) {
        host.dismissAllDialogs()
    }

    fun dismissOverlay(host: Fragment) {
        host.dismissOverlayDialog()
    }

    fun dismissDisconnectedLocusDialog(host: Fragment) {
        host.dismissDisconnectedProcessorIssueDialog()
    }
}
