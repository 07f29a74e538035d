/*
 * Shows the conversations in a vertical RecyclerView and connects the adapter, the presenter and
 * the activity's navigation. A click on a row goes to the presenter, which answers through
 * onOpenConversation. Back presses from the toolbar or from the system leave through
 * exitConversations. The adapter is created in onViewCreated and read back from the recycler on
 * each update, so updates need the view to exist.
 */
package com.privario.remotecounselling.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.remotecounselling.databinding.FragmentConversationListBinding
import com.privario.remotecounselling.di.getRemoteCounsellingComponent
import com.privario.remotecounselling.model.ConversationStatus
import com.privario.remotecounselling.navigation.RemoteCounsellingNavigation
import com.privario.remotecounselling.screen.ConversationList
import com.privario.remotecounselling.ui.adapter.ConversationsAdapter
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.navigation

/**
 * Lists the conversations about check requests; a click opens one.
 */
class ConversationListFragment :
    BaseMvpFragment<ConversationList.View, ConversationList.Presenter>(),
    ConversationList.View {

    override val bindingWrapper = ViewBindingWrapper(FragmentConversationListBinding::inflate)

    private val binding: FragmentConversationListBinding get() = bindingWrapper.requireBinding()

    /**
     * Read from the recycler each time rather than kept in a field, so it always belongs to the
     * current view.
     */
    private val conversationsAdapter get() = binding.recycler.adapter as ConversationsAdapter

    /**
     * The activity's navigation must be a RemoteCounsellingNavigation, or the cast throws.
     */
    private val navigation get() = requireActivity().navigation as RemoteCounsellingNavigation

    override fun createPresenter(): ConversationList.Presenter =
        getRemoteCounsellingComponent().conversationListPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recycler.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Clicks go to the presenter rather than straight to navigation; the presenter then
            // calls onOpenConversation.
            adapter = ConversationsAdapter(requireContext()) { conversation: ConversationStatus ->
                presenter.processConversationClick(conversation)
            }
        }
        binding.toolbar.setNavigationOnClickListener { onBack() }
        // The system back and the toolbar's navigation icon share onBack.
        onBackPressedHandler = { onBack() }
        setupDemoModeMenuItem(binding.toolbar)
        // The navigation gets the toolbar last, after the click listener and the demo-mode item
        // are set.
        with(navigation) { onConversationListSetupToolbarNavigation(binding.toolbar) }
    }

    override fun onShowConversations(conversations: List<ConversationStatus>) {
        conversationsAdapter.conversations = conversations
    }

    override fun onOpenConversation(checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>, timeCheckCompleted: Long) {
        with(navigation) { openConversation(checkRequestId, timeCheckCompleted) }
    }

    private fun onBack() {
        with(navigation) { exitConversations() }
    }

    companion object {

        fun newInstance() = ConversationListFragment()
    }
}
