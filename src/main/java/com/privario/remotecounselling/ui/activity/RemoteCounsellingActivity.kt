/*
 * Chooses the first screen of the remote counselling flow from the extras on the launching intent.
 * The two newIntent builders each set one extra. When the activity starts, createEntryFragment
 * reads those extras back through the getters and returns either a conversation for a given check
 * request, the current conversation, or the list of conversations.
 */
package com.privario.remotecounselling.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecounselling.navigation.DefaultRemoteCounsellingNavigation
import com.privario.remotecounselling.navigation.RemoteCounsellingNavigation
import com.privario.remotecounselling.ui.fragment.ConversationFragment
import com.privario.remotecounselling.ui.fragment.ConversationListFragment
import com.privario.sabretooth.ui.activity.BasicContainerActivity
import com.privario.sabretooth.util.NavigationProvider

class RemoteCounsellingActivity : BasicContainerActivity(), NavigationProvider<RemoteCounsellingNavigation> {

    companion object {
        private const val EXTRA_CHECK_REQUEST_ID = "check_request_id"
        private const val EXTRA_SHOW_CURRENT_CONVERSATION = "show_current_conversation"

        /**
         * Opens the conversation for one check request; only the identifier's idString is stored,
         * and it is rebuilt into a CDMRootIdentifier when read.
         */
        fun newIntent(
            context: Context,
            checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>,
        ): Intent {
            return Intent(context, RemoteCounsellingActivity::class.java)
                .putExtra(EXTRA_CHECK_REQUEST_ID, checkRequestId.idString)
        }

        /**
         * Defaults to true here, while the getter below defaults to false, so newIntent(context)
         * shows the current conversation but an intent without this extra shows the list.
         */
        fun newIntent(
            context: Context,
            showCurrentConversation: Boolean = true,
        ): Intent {
            return Intent(context, RemoteCounsellingActivity::class.java)
                .putExtra(EXTRA_SHOW_CURRENT_CONVERSATION, showCurrentConversation)
        }
    }

    override val navigation: DefaultRemoteCounsellingNavigation = DefaultRemoteCounsellingNavigation

    private val checkRequestId: String?
        get() = intent.getStringExtra(EXTRA_CHECK_REQUEST_ID)

    private val showCurrentConversation: Boolean
        get() = intent.getBooleanExtra(EXTRA_SHOW_CURRENT_CONVERSATION, false)

    override fun createEntryFragment(): Fragment {
        // Order of checks: a check request id wins even if the boolean extra is true; with no id,
        // true gives the current conversation and false or a missing extra gives the conversation
        // list.
        return checkRequestId?.let { checkRequestId ->
            ConversationFragment.newInstance(CDMRootIdentifier(checkRequestId))
        } ?: if (showCurrentConversation) {
            ConversationFragment.newInstance()
        } else {
            ConversationListFragment.newInstance()
        }
    }
}
