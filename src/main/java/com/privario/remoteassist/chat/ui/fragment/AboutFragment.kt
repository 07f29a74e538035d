/*
 * Shows the about screen that aboutScreen builds and reports leaving it to AboutViewModel.
 * onCreate takes the view model factory from the chat component. The screen's leave callback is
 * the only place the view model is read.
 */
package com.privario.remoteassist.chat.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.privario.remoteassist.chat.di.getChatComponent
import com.privario.remoteassist.chat.ui.compose.screen.aboutScreen
import com.privario.remoteassist.chat.viewmodel.AboutViewModel
import com.privario.sabretooth.ui.fragment.BaseFragment
import com.privario.sabretooth.ui.fragment.sabretoothViewModels

/**
 * Tells what Remote Assist is; back leaves it for the welcome screen.
 */
class AboutFragment : BaseFragment() {

    /**
     * Resolved on first access, which happens only when the leave callback runs, well after
     * onCreate has assigned providerFactory.
     */
    private val viewModel: AboutViewModel by sabretoothViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        providerFactory = getChatComponent().provideViewModelProviderFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = aboutScreen { viewModel.onLeaveScreen() }

    companion object {

        fun newInstance(): AboutFragment = AboutFragment()
    }
}
