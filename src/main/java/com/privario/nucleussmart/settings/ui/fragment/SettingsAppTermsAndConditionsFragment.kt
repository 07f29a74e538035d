/*
 * Shows the app's terms and conditions as raw HTML. It joins two string resources and stores the
 * result as this fragment's arguments for DocumentViewFragment.
 */
package com.privario.nucleussmart.settings.ui.fragment

import android.os.Bundle

import com.privario.nucleussmart.core.ui.fragment.DocumentViewFragment
import com.privario.nucleussmart.settings.R

/**
 * Fragment for displaying app terms and conditions.
 */
class SettingsAppTermsAndConditionsFragment : DocumentViewFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val html = getString(R.string.app_terms_and_conditions_1) +
                getString(R.string.app_terms_and_conditions_2)

        // Any arguments passed in are replaced by this bundle.
        arguments = Bundle().apply {
            DocumentViewFragment.DocType.RawHtml(html).toBundle(this)
        }
    }

    companion object {
        fun newInstance() = SettingsAppTermsAndConditionsFragment()
    }
}
