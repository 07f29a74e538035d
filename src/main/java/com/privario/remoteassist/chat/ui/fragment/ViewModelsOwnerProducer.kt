/*
 * Returns the wrapped Fragment itself as the ViewModelStoreOwner, narrowing the return type to
 * Fragment.
 */
package com.privario.remoteassist.chat.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelsOwnerProducer(private val fragment: Fragment) : () -> ViewModelStoreOwner {

    override operator fun invoke(): Fragment {
        return fragment
    }
}
