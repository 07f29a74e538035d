package com.privario.remoteassist.viewmodel

import androidx.lifecycle.LiveData
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation
import com.privario.sabretooth.rx.toLiveData
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.viewmodel.BaseViewModel

/**
 * A viewmodel for the RootActivity to bind to in order to facilitate navigation state.
 *
 * Primarily exposes the isRemoteAssistExited so the RootActivity can listen out for and react to
 * Remote Assist flow being exited.
 */
class RootNavigationViewModel(
    private val chatNavigation: RemoteAssistChatNavigation
) : BaseViewModel() {

    /**
     * True if the chat navigation currently has no screen, i.e. the Remote Assist flow has been exited.
     */
    val isRemoteAssistExited: LiveData<Boolean> = chatNavigation.screenChangedObservable
        .map { it is Option.Empty }
        .distinctUntilChanged()
        .toLiveData()

    /**
     * Resets the chat navigation when this viewmodel is destroyed, so a later flow starts with no
     * leftover screen state. The reset runs before the base cleanup, while the navigation is still
     * reachable.
     */
    override fun onCleared() {
        chatNavigation.reset()
        super.onCleared()
    }
}
