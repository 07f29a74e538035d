/*
 * Hosts the Remote Assist screens and closes when the flow is exited. onCreate first builds the
 * root component on top of the chat component, then lets the base activity run. Next it wires two
 * LiveData streams from the chat NavigationViewModel into a navigator that swaps fragments in the
 * content view. The root view model's exit flag finishes the activity.
 */
package com.privario.remoteassist.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.privario.remoteassist.chat.di.RemoteAssistChatComponent
import com.privario.remoteassist.chat.di.getChatComponent
import com.privario.remoteassist.chat.navigation.DefaultRemoteAssistNavigator
import com.privario.remoteassist.chat.viewmodel.NavigationViewModel
import com.privario.remoteassist.di.DaggerModuleRemoteAssistComponent
import com.privario.remoteassist.viewmodel.RootNavigationViewModel
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.ui.activity.BaseActivity
import com.privario.sabretooth.ui.fragment.sabretoothViewModels

/**
 * Hosts the Remote Assist flow: shows each screen the chat navigation asks for and finishes when
 * the flow is exited.
 */
class RemoteAssistActivity : BaseActivity() {

    /**
     * Built on first use, which is inside onCreate before super.onCreate. The demo flag from
     * isDemoMode picks which chat component is returned.
     */
    private val chatComponent: RemoteAssistChatComponent by lazy { getChatComponent(isDemoMode()) }

    private val rootNavigationViewModel: RootNavigationViewModel by sabretoothViewModels()

    /**
     * Created with the chat component's own factory rather than providerFactory, so it comes from
     * the chat component's view model bindings.
     */
    private val navigationViewModel: NavigationViewModel by viewModels {
        chatComponent.provideViewModelProviderFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the factory is already set when the base activity's
        // onCreate runs.
        providerFactory = DaggerModuleRemoteAssistComponent.builder()
            .remoteAssistChatSharedComponent(chatComponent)
            .build()
            .provideViewModelProviderFactory()
        super.onCreate(savedInstanceState)

        // The screens are swapped straight into the activity's content view.
        val navigator = DefaultRemoteAssistNavigator(this, supportFragmentManager, android.R.id.content)
        // Observed with the activity as lifecycle owner, so screens are shown only while the
        // activity is at least started. Observation stops when the activity is destroyed.
        navigationViewModel.currentScreenInformation.observe(this, navigator::showScreen)
        navigationViewModel.externalScreen.observe(this, navigator::showExternalScreen)
        // Only a true value finishes the activity; false emissions are ignored.
        rootNavigationViewModel.isRemoteAssistExited.observe(this) { isExited ->
            if (isExited) finish()
        }
    }
}
