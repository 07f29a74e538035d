/*
 * Each time it is invoked, returns the providerFactory currently held by the given BaseFragment,
 * serving as a factory-producer lambda.
 */
package com.privario.remoteassist.chat.ui.fragment

import androidx.lifecycle.ViewModelProvider
import com.privario.sabretooth.ui.fragment.BaseFragment

class SabretoothViewModelFactoryProducer(private val fragment: BaseFragment) : () -> ViewModelProvider.Factory {

    override operator fun invoke(): ViewModelProvider.Factory {
        return fragment.providerFactory
    }
}
