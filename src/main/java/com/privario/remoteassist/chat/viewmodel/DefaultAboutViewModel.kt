/*
 * Leaving the about screen simply navigates back through the chat navigation.
 */
package com.privario.remoteassist.chat.viewmodel

import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation

class DefaultAboutViewModel(
    private val chatNavigation: RemoteAssistChatNavigation
) : AboutViewModel() {

    override fun onLeaveScreen() {
        chatNavigation.onNavigateBack()
    }
}
