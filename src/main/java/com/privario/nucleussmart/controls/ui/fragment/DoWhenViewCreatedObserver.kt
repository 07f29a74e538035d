package com.privario.nucleussmart.controls.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Once the fragment is created, starts watching its view lifecycle owner so that
 * work can be run when the fragment's view gets created.
 */
class DoWhenViewCreatedObserver(
    private val fragment: Fragment,
    private val processorAlertsFragment: ProcessorAlertsFragment
) : DefaultLifecycleObserver {

    /**
     * Waiting for onCreate means the fragment exists before its view-owner LiveData is watched.
     */
    override fun onCreate(owner: LifecycleOwner) {
        ViewLifecycleOwnerObserver(fragment, processorAlertsFragment).also {
            // observeForever ignores any lifecycle, so this observer stays registered until
            // something removes it; each onCreate call adds another one.
            fragment.viewLifecycleOwnerLiveData.observeForever(it)
        }
    }
}
