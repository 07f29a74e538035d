package com.privario.remotecounselling.navigation

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecheck.navigation.DefaultDiagnosticsContainerNavigation

/**
 * Toolbar hooks do nothing, so toolbars keep the navigation they already have. A failure to read or
 * send messages opens the processor diagnostics in the container.
 */
object DefaultRemoteCounsellingNavigation : BaseRemoteCounsellingNavigation(), DefaultDiagnosticsContainerNavigation {
    override fun Fragment.onConversationSetupToolbarNavigation(
            toolbar: Toolbar,
            checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>
    ) {
        // intentionally empty
    }

    override fun Fragment.onConversationListSetupToolbarNavigation(toolbar: Toolbar) {
        // intentionally empty
    }
}
