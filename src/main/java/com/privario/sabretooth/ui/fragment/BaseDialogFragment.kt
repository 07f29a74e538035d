/*
 * Builds dialogs whose back press is first offered to the overridable onBackPressed hook, and
 * takes its content view from an optional binding wrapper. The wrapper's binding is created in
 * onCreateView and released in onDestroyView.
 */
package com.privario.sabretooth.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Handler for back buttons.  Must return true if the handler did something with the button.
     */
    protected open fun onBackPressed(): Boolean = false

    /**
     * ViewModel factory
     */
    lateinit var providerFactory: ViewModelProvider.Factory

    /**
     * View binding wrapper
     */
    protected open val bindingWrapper: ViewBindingWrapper<*>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity(), theme) {
            /**
             * When the hook returns true, the press counts as consumed. Otherwise the default
             * Dialog back handling runs.
             */
            override fun onBackPressed() = if (this@BaseDialogFragment.onBackPressed()) {
                Unit
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no bindingWrapper, both calls yield null, so the fragment supplies no content view.
        bindingWrapper?.onCreateViewBinding(inflater, container, false)
        return bindingWrapper?.binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released only after super.onDestroyView has run.
        bindingWrapper?.onDestroyViewBinding()
    }
}
