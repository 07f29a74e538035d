/*
 * Explains that location services are off, with a button whose click goes to the parent fragment
 * as an EventListener. The fragment makes no request itself.
 */
package com.privario.nucleussmart.fmp.ui.fragment.geolocation

import android.os.Bundle
import android.view.View
import com.privario.nucleussmart.fmp.R
import com.privario.nucleussmart.fmp.databinding.FragmentFindMyProcessorSettingsBinding
import com.privario.sabretooth.ui.fragment.BaseFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper

/**
 * Asks to turn on location services, which the map needs; the parent fragment, an
 * [EventListener], makes the request.
 */
class LocationServicesFragment : BaseFragment() {

    /**
     * Same settings layout as NoSavedLocationFragment, with its text and button set in
     * onViewCreated.
     */
    override val bindingWrapper = ViewBindingWrapper(FragmentFindMyProcessorSettingsBinding::inflate)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindingWrapper.requireBinding().apply {
            textRationale.setText(R.string.find_my_processor_enable_location_services)
            btnGoToSettings.setText(R.string.find_my_processor_turn_on_location_services)
            // The parent fragment is cast without a check, so a parent that is not an
            // EventListener, or no parent at all, throws when the button is tapped.
            btnGoToSettings.setOnClickListener {
                (parentFragment as EventListener).onEnableLocationServicesClick()
            }
        }
    }

    interface EventListener {
        fun onEnableLocationServicesClick()
    }

    companion object {
        fun newInstance() = LocationServicesFragment()
    }
}
