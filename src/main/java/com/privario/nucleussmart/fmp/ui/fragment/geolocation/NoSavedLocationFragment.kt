/*
 * Shows a rationale-only message while the presenter waits for a saved processor location. When
 * the presenter reports one, the parent fragment, cast to EventListener, is told.
 */
package com.privario.nucleussmart.fmp.ui.fragment.geolocation

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.privario.nucleussmart.fmp.R
import com.privario.nucleussmart.fmp.databinding.FragmentFindMyProcessorSettingsBinding
import com.privario.nucleussmart.fmp.screen.NoSavedLocation
import com.privario.nucleussmart.fmp.util.component
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper

/**
 * Shown while no location of the processors is saved; once one is, the parent fragment, an
 * [EventListener], shows the map.
 */
class NoSavedLocationFragment :
    BaseMvpFragment<NoSavedLocation.View, NoSavedLocation.Presenter>(),
    NoSavedLocation.View {

    /**
     * Same layout as LocationServicesFragment; here the button is hidden and only the text is
     * used.
     */
    override val bindingWrapper = ViewBindingWrapper(FragmentFindMyProcessorSettingsBinding::inflate)

    override fun createPresenter() = component.noSavedLocationPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindingWrapper.requireBinding().apply {
            textRationale.setText(R.string.find_my_processor_no_saved_location)
            // No action is offered; the screen changes only through the presenter callback.
            btnGoToSettings.isVisible = false
        }
    }

    /**
     * Unchecked cast, so the parent must implement EventListener or this throws.
     */
    override fun onShowProcessorLocationBecameAvailable() {
        (parentFragment as EventListener).onProcessorLocationBecameAvailable()
    }

    override fun showError(e: NoSavedLocation.Error) {
        // Explicitly delegates to the default showError of NoSavedLocation.View.
        super<NoSavedLocation.View>.showError(e)
    }

    interface EventListener {
        fun onProcessorLocationBecameAvailable()
    }

    companion object {
        fun newInstance() = NoSavedLocationFragment()
    }
}
