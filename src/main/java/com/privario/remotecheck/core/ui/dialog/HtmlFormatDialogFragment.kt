package com.privario.remotecheck.core.ui.dialog

import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.remotecare.core.R
import com.privario.sabretooth.util.CompatUtils
import com.privario.sabretooth.util.getLocusValue

/**
 * An alert dialog that applies HTML formatting.
 */
class HtmlFormatDialogFragment : ParameterizedDialogFragment() {

    override val descriptionCharSequence: CharSequence? get() {
        // An id of 0 is treated like a missing description and falls back to the base
        // implementation.
        return genericDialog.descriptionResId?.takeIf { it != 0 }?.let { resId ->
            CompatUtils.makeSpannedFromHtml(
                    getString(resId, *getDescriptionArgs().map { it.getFormatArgs() }.flatten().toTypedArray())
            )
        } ?: super.descriptionCharSequence
    }

    override val title: CharSequence
        get() = CompatUtils.makeSpannedFromHtml(getString(
                genericDialog.titleResId,
                *getTitleArgs().map { it.getFormatArgs() }.flatten().toTypedArray()
        ))

    /**
     * A LOCUS argument yields two strings, the hex colour of the locus and its lowercase name,
     * e.g. two locus arguments fill four placeholders.
     */
    private fun Argument.getFormatArgs(): List<String> {
        return when (type) {
            ArgumentType.LOCUS -> listOf(requireContext().let {
                ResourceUtils.convertToHexColor(it, ResourceUtils.getLocusColor(getLocus()))
            }, getString(getLocusValue(getLocus(), R.string.locus_left_lowercase, R.string.locus_right_lowercase)))
        }
    }

    companion object {

        /**
         * Creates a new instance of the [HtmlFormatDialogFragment] with the given arguments.
         *
         * @param titleArgs Arguments to pass to the title resource.
         * @param descriptionArgs Arguments to pass to the description resource.
         * @return The newly created dialog fragment.
         */
        fun newInstance(titleArgs: List<Argument>, descriptionArgs: List<Argument>) =
                HtmlFormatDialogFragment().apply { putArguments(titleArgs, descriptionArgs) }
    }
}
