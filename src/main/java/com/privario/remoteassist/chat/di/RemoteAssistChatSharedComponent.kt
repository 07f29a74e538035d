/*
 * Exposes the scoped chat navigation object so dependent components share that instance.
 */
package com.privario.remoteassist.chat.di

import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation

interface RemoteAssistChatSharedComponent {

    fun provideRemoteAssistNavigation(): RemoteAssistChatNavigation
}
