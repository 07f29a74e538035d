package com.privario.sabretooth.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Provider

/**
 * Provides any dependencies required by a [ViewModel] instance.
 * View models are created by the provider registered for their class.
 */
class ViewModelProviderFactory constructor(
        private val providerMap: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    /**
     * Looks up the provider registered for exactly this class; getValue throws
     * NoSuchElementException when no provider is registered, so every view model must be bound in
     * the map.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        @Suppress("UNCHECKED_CAST")  // safe cast as ViewModel instances need to extend ViewModel base class
        return providerMap.getValue(modelClass).get() as T
    }
}
