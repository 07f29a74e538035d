package com.privario.remotecounselling.navigation

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier

/**
 * Hooks let a host decide toolbar navigation per screen; implementations may leave them empty.
 */
interface RemoteCounsellingToolbarNavigation {
    /**
     * Called to specify the navigation of the toolbar when displaying a list of conversations.
     */
    fun Fragment.onConversationListSetupToolbarNavigation(toolbar: Toolbar)

    /**
     * Called to specify the navigation of the toolbar when displaying a conversation.
     */
    fun Fragment.onConversationSetupToolbarNavigation(
            toolbar: Toolbar,
            checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>
    )
}
