package com.privario.remotecounselling.navigation

import androidx.fragment.app.Fragment

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier

/**
 * Navigation steps are extensions on Fragment so they run in the caller's fragment context.
 */
interface RemoteCounsellingFragmentNavigation {

    /**
     * Navigates to a fragment to display a list of conversations.
     *
     * @param isNavigatingForward Whether the navigation goes forward rather than back from the current fragment.
     *                            The transition animation of the current fragment should reflect this.
     */
    fun Fragment.openConversationList(isNavigatingForward: Boolean)

    /**
     * Navigates to a fragment to display a conversation for a specific [CDMRecipientCheckRequest].
     */
    fun Fragment.openConversation(
            checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>,
            timeCheckCompleted: Long?
    )

    /**
     * User has requested to exit the remote counselling section of the application.
     *
     * By default this simply finishes the activity that is currently being displayed.
     */
    fun Fragment.exitConversations()
}
