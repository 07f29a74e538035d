package com.privario.sabretooth.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.privario.sabretooth.viewmodel.ViewModelProviderFactory
import dagger.Module
import dagger.Provides
import javax.inject.Provider

/**
 * Dagger module for the [ViewModelProvider.Factory] which should be used to inject
 * ViewModel instances into UI components.
 */
@Module
class ViewModelProviderFactoryModule {

    /**
     * Returns a [ViewModelProvider.Factory] containing a provider of [ViewModel]
     * providers. Each [ViewModel] should have a key containing its corresponding class
     * found in a map, if injectable.
     */
    @Provides
    fun provideViewModelProviderFactory(
        providerMap: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
    ): ViewModelProvider.Factory = ViewModelProviderFactory(providerMap)
}
