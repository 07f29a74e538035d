/*
 * Yields the ViewModelStore of whatever owner the wrapped producer returns, calling that producer
 * anew on each invocation.
 */
package com.privario.remoteassist.chat.ui.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {

    override operator fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
