/*
 * Exposes the generated binding's inflate call as a three-argument function value, so code
 * expecting a function can create the fragment's layout binding.
 */
package com.privario.nucleussmart.pairing.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import com.privario.nucleussmart.pairing.databinding.FragmentPhysicalPresenceTestBinding

internal object PhysicalPresenceTestBindingWrapper :
    Function3<
        LayoutInflater,
        ViewGroup?,
        Boolean,
        FragmentPhysicalPresenceTestBinding,
        > {

    /**
     * Arguments pass straight to inflate unchanged.
     */
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean,
    ): FragmentPhysicalPresenceTestBinding =
        FragmentPhysicalPresenceTestBinding.inflate(inflater, parent, attachToRoot)

}
