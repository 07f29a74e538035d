/*
 * Holds the shared fragment navigation for remote counselling. Leaving the conversations finishes
 * the host activity, and opening a conversation or the list shows the matching fragment. Toolbar
 * hooks are left to subclasses.
 */
package com.privario.remotecounselling.navigation

import androidx.fragment.app.Fragment

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecounselling.ui.fragment.ConversationFragment
import com.privario.remotecounselling.ui.fragment.ConversationListFragment

abstract class BaseRemoteCounsellingNavigation : RemoteCounsellingNavigation {

    override fun Fragment.exitConversations() {
        requireActivity().finish()
    }

    override fun Fragment.openConversation(
            checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>,
            timeCheckCompleted: Long?
    ) {
        // The completion time may be null, and it is passed on unchanged to the conversation
        // fragment.
        navigateToFragment(ConversationFragment.newInstance(checkRequestId, timeCheckCompleted))
    }

    override fun Fragment.openConversationList(isNavigatingForward: Boolean) {
        navigateToFragment(ConversationListFragment.newInstance(), isNavigatingForward)
    }
}
