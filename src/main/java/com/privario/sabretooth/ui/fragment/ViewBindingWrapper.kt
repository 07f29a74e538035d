package com.privario.sabretooth.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.privario.common.util.SLog

/**
 * Wrapper class for generating a new [VB] for a [ViewBinding] class.
 *
 * Use [onCreateViewBinding] to initialise the view binding and [onDestroyViewBinding] to clear it.
 */
class ViewBindingWrapper<VB : ViewBinding>(private val bindingFactory: (LayoutInflater, ViewGroup?, Boolean) -> VB) {

    /**
     * Null before onCreateViewBinding and after onDestroyViewBinding.
     */
    var binding: VB? = null
        private set

    fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup? = null, attachToParent: Boolean = false) {
        binding = bindingFactory(inflater, container, attachToParent)
    }

    fun onDestroyViewBinding() {
        binding = null
    }

    /**
     * Reports the missing binding through SLog before throwing IllegalStateException, so the
     * failure is recorded as well as thrown.
     */
    fun requireBinding(): VB {
        val existingBinding = binding
        if (existingBinding == null) {
            val message = "Binding was null when required at the call site."
            SLog.issue("ViewBindingWrapper", "Binding was null", message)
            error(message)
        }

        return existingBinding
    }
}
