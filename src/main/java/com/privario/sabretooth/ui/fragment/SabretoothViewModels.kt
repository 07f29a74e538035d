/*
 * Builds lazy view-model delegates that all take the owner's providerFactory and differ only in
 * the store, so fragments of one activity share the activity-scoped instance while the others live
 * as long as their own owner.
 */
package com.privario.sabretooth.ui.fragment

import androidx.annotation.MainThread
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import com.privario.sabretooth.ui.activity.BaseActivity

// Activity-scoped view model created with the fragment's provider factory.
@MainThread
inline fun <reified VM : ViewModel> BaseFragment.sabretoothActivityViewModels() = createViewModelLazy(
    VM::class,
    { requireActivity().viewModelStore },
    factoryProducer = { providerFactory }
)

/**
 * Scoped to the dialog fragment's own store.
 */
@MainThread
inline fun <reified VM : ViewModel> BaseDialogFragment.sabretoothViewModels(
) = createViewModelLazy(VM::class, { viewModelStore }, factoryProducer = { providerFactory })

@MainThread
inline fun <reified VM : ViewModel> BaseFragment.sabretoothViewModels(
) = createViewModelLazy(VM::class, { viewModelStore }, factoryProducer = { providerFactory })

/**
 * An activity builds ViewModelLazy directly, since createViewModelLazy extends only Fragment.
 */
@MainThread
inline fun <reified VM : ViewModel> BaseActivity.sabretoothViewModels(
) = ViewModelLazy(VM::class, { viewModelStore }, { providerFactory })
