/*
 * One-shot observer of a fragment's view lifecycle owner: it runs the action on the first value
 * delivered, then unregisters itself.
 */
package com.privario.sabretooth.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

internal class ViewLifecycleOwnerObserver(private val action: () -> Unit, private val fragment: Fragment) :
    Observer<LifecycleOwner?> {
    override fun onChanged(viewLifecycleOwner: LifecycleOwner?) {
        action()
        // Removing itself after the action makes it fire once, even when the delivered owner is
        // null.
        fragment.viewLifecycleOwnerLiveData.removeObserver(this)
    }
}
