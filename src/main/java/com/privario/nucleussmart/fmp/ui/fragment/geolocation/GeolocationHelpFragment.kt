package com.privario.nucleussmart.fmp.ui.fragment.geolocation

import com.privario.nucleussmart.fmp.databinding.FragmentGeolocationHelpBinding
import com.privario.sabretooth.ui.fragment.BaseFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper

/**
 * The help page of the map of find my processor.
 */
class GeolocationHelpFragment : BaseFragment() {

    override val bindingWrapper = ViewBindingWrapper(FragmentGeolocationHelpBinding::inflate)

    companion object {
        fun newInstance() = GeolocationHelpFragment()
    }
}
