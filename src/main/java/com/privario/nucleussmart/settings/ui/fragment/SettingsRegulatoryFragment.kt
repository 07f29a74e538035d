/*
 * Shows regulatory details on a settings screen as the view half of an MVP pair. Its presenter is
 * taken from the component returned by getComponent, and it pushes the part number and UDI in
 * through the two update callbacks. Each callback sets both the visible text and a separate
 * screen-reader description. Fixed content (model, manufacturer and EC REP addresses) is set up
 * once in onViewCreated, and the model and UDI text come from string resources parsed as HTML.
 */
package com.privario.nucleussmart.settings.ui.fragment

import android.os.Bundle
import com.privario.nucleussmart.settings.R
import com.privario.nucleussmart.settings.databinding.FragmentRegulatoryBinding
import com.privario.nucleussmart.settings.screen.SettingsRegulatory
import com.privario.nucleussmart.settings.util.getComponent
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.CompatUtils

class SettingsRegulatoryFragment :
    BaseMvpFragment<SettingsRegulatory.View, SettingsRegulatory.Presenter>(),
    SettingsRegulatory.View {

    companion object {
        fun newInstance(): SettingsRegulatoryFragment = SettingsRegulatoryFragment()
    }

    override val bindingWrapper =
        ViewBindingWrapper(FragmentRegulatoryBinding::inflate)

    /**
     * The presenter comes from the component rather than being built here, so whatever that
     * component provides is what drives the update callbacks below.
     */
    override fun createPresenter(): SettingsRegulatory.Presenter =
        getComponent().processorSettingsRegulatoryPresenter()

    override fun onUpdatePartNumber(partNumber: String) {
        val txtReference = bindingWrapper.requireBinding().txtReference
        txtReference.text = partNumber

        // Add spaces between characters for screen readers
        val spacedPartNumber = partNumber.asIterable().joinToString(" ")
        // The spaced copy goes into the description only, so screen readers speak each character
        // while the screen shows the plain value; for example "AB12" is described as "A B 1 2".
        txtReference.contentDescription =
            getString(R.string.settings_regulatory_reference_number_cd, spacedPartNumber)
    }

    override fun onUpdateUdi(udi: String) {
        val txtUdi = bindingWrapper.requireBinding().txtUdi
        val udiText = getString(R.string.settings_regulatory_udi, udi)
        // The UDI is placed into the resource before HTML parsing, so the markup in the resource
        // styles the shown text; the description uses a different resource with the raw UDI and no
        // markup.
        txtUdi.text = CompatUtils.makeSpannedFromHtml(udiText)
        txtUdi.contentDescription = getString(R.string.settings_regulatory_udi_cd, udi)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindingWrapper.requireBinding().apply {
            txtModel.text = CompatUtils.makeSpannedFromHtml(
                getString(R.string.settings_regulatory_model)
            )
            // Both address descriptions are built from whatever text the views hold at this point,
            // so text set on them later is not reflected in their descriptions.
            txtAddress.apply {
                contentDescription =
                    getString(R.string.settings_regulatory_address_cd, text)
            }
            txtEcrepAddress.apply {
                contentDescription =
                    getString(R.string.settings_regulatory_ecrep_address_cd, text)
            }
        }
    }
}
