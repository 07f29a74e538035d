/*
 * Supplies RootNavigationViewModel to the view model map keyed by class, built from the chat
 * navigation that the component depends on.
 */
package com.privario.remoteassist.di

import androidx.lifecycle.ViewModel
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation
import com.privario.remoteassist.viewmodel.RootNavigationViewModel
import com.privario.sabretooth.di.ViewModelKey
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

/**
 * The view models of the remote assist host activity.
 */
@Module
object ViewModelModule {

    @Provides
    @IntoMap
    @ViewModelKey(RootNavigationViewModel::class)
    @JvmStatic
    fun provideRootNavigationViewModel(chatNavigation: RemoteAssistChatNavigation): ViewModel =
        RootNavigationViewModel(chatNavigation)
}
