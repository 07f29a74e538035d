/*
 * Adds a view model factory accessor to the shared chat component.
 */
package com.privario.remoteassist.chat.di

import androidx.lifecycle.ViewModelProvider

interface RemoteAssistChatComponent : RemoteAssistChatSharedComponent {

    fun provideViewModelProviderFactory(): ViewModelProvider.Factory
}
