/*
 * Shows a disconnection dialog for one locus, read with two flags from the fragment arguments that
 * newInstance writes. The title, and the description when the format flag is set and a description
 * resource exists, get the locus colour as hex and its lowercase left or right name as format
 * arguments, and are parsed as HTML. When the options-menu flag is set, a fullscreen layout is
 * inflated and its nested generic layout replaces the parent's binding. That mode also turns the
 * view fullscreen and passes the toolbar to the activity's navigation. The fullscreen binding
 * wrapper is created in onCreateView and released in onDestroyView.
 */
package com.privario.remotecheck.core.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.remotecare.core.R
import com.privario.remotecare.core.databinding.FragmentDialogRemoteCheckGenericBinding
import com.privario.remotecare.core.databinding.FragmentDialogRemoteCheckGenericFullscreenBinding
import com.privario.remotecheck.core.navigation.ProcessorsConnectionNavigation
import com.privario.remotecheck.core.ui.fragment.SimpleRemoteCheckGenericDialogFragment
import com.privario.remotecheck.core.utils.ensureArguments
import com.privario.remotecheck.core.utils.getTestedLocus
import com.privario.remotecheck.core.utils.putTestedLocus
import com.privario.remotecheck.core.utils.setFullscreen
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.CompatUtils
import com.privario.sabretooth.util.getLocusValue
import com.privario.sabretooth.util.getNavigation

/**
 * Reusable Alert Dialog for notifying of disconnections.
 */
class DisconnectedLocusDialogFragment : SimpleRemoteCheckGenericDialogFragment() {

    private val formatMessage: Boolean
        get() = requireArguments().getBoolean(ARG_FORMAT_MESSAGE)

    private val hasOptionsMenu: Boolean
        get() = requireArguments().getBoolean(ARG_HAS_OPTIONS_MENU)

    private val locusColor: String
        get() = requireContext().let { ResourceUtils.convertToHexColor(it, ResourceUtils.getLocusColor(locus)) }

    private val locusName: String
        get() = getString(getLocusValue(locus, R.string.locus_left_lowercase, R.string.locus_right_lowercase))

    private val fullScreenBindingWrapper =
        ViewBindingWrapper(FragmentDialogRemoteCheckGenericFullscreenBinding::inflate)

    /**
     * In fullscreen mode the parent's code works on the generic layout nested inside the
     * fullscreen binding, so both modes share one set of views.
     */
    override val binding: FragmentDialogRemoteCheckGenericBinding
        get() {
        return if (hasOptionsMenu) {
            fullScreenBindingWrapper.requireBinding().remoteCheckDialogFragmentGenericLayout
        } else {
            super.binding
        }
    }

    override val descriptionCharSequence: CharSequence? get() {
        // A null id counts as 0. For example, formatMessage true with id 0 falls back to the
        // parent description, as does formatMessage false.
        val descriptionResId = genericDialog.descriptionResId ?: 0
        return when {
            formatMessage && (descriptionResId != 0) ->
                CompatUtils.makeSpannedFromHtml(getString(descriptionResId, locusColor, locusName)).trim()
            else -> super.descriptionCharSequence
        }
    }

    val locus: Locus
        get() = requireArguments().getTestedLocus()

    /**
     * Unlike the description, the title is formatted with colour and name whatever formatMessage
     * holds.
     */
    override val title: CharSequence
        get() = CompatUtils.makeSpannedFromHtml(getString(genericDialog.titleResId, locusColor, locusName)).trim()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return if (!hasOptionsMenu) {
            super.onCreateView(inflater, container, savedInstanceState)
        } else {
            // The parent's onCreateView still runs for its own setup, but the view it returns is
            // dropped in favour of the fullscreen root.
            super.onCreateView(inflater, container, savedInstanceState)
            fullScreenBindingWrapper.onCreateViewBinding(inflater, container, false)
            fullScreenBindingWrapper.binding?.root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fullScreenBindingWrapper.onDestroyViewBinding()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (hasOptionsMenu) {
            setFullscreen(view)
            setHasOptionsMenu(true)

            // The non-null assertion relies on onCreateView having inflated the wrapper in this
            // same mode.
            val binding = fullScreenBindingWrapper.binding!!
            val toolbar = binding.toolbar
            toolbar.navigationIcon = null
            with(requireActivity().getNavigation<ProcessorsConnectionNavigation>()) {
                onProcessorsConnectionSetupToolbarNavigation(toolbar)
            }
        }
    }

    companion object {
        private const val ARG_FORMAT_MESSAGE = "format_message"
        private const val ARG_HAS_OPTIONS_MENU = "has_options_menu"

        fun newInstance(
            locus: Locus,
            formatMessage: Boolean,
            hasOptionsMenu: Boolean
        ): DisconnectedLocusDialogFragment {
            return DisconnectedLocusDialogFragment().apply {
                // The getters above read these values with requireArguments, which throws when no
                // bundle is set, so instances must come from this factory.
                ensureArguments().apply {
                    putTestedLocus(locus)
                    putBoolean(ARG_FORMAT_MESSAGE, formatMessage)
                    putBoolean(ARG_HAS_OPTIONS_MENU, hasOptionsMenu)
                }
            }
        }
    }

}
