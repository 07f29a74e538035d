/*
 * Base for the switch-sides interstitial. It fills the shared screen with the switch-sides title,
 * body and button text and always shows the locus highlight. After the view is created, the last
 * of the argument loci is highlighted.
 */
package com.privario.remotecheck.core.ui.fragment.interstitial

import android.os.Bundle
import android.view.View
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.remotecare.core.R
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.utils.getActivityInfo
import com.privario.remotecheck.core.utils.getLoci
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.CompatUtils

abstract class SwitchSideFragment<V : Screen.View<*>, P : Screen.Presenter<V>> : InterstitialFragment<V, P>() {

    protected val info: ActivityInfo
        get() = requireArguments().getActivityInfo()

    /**
     * Overrides the base default of false, so the highlight view is visible on this screen.
     */
    override val hasLoci: Boolean
        get() = true

    protected val loci: List<Locus>
        get() = requireArguments().getLoci()

    override val titleText: CharSequence?
        get() = getText(R.string.remote_check_switch_sides_title)

    override val contentText: CharSequence?
        get() {
            // Hex strings of the right and left laterality colours fill the HTML string's
            // placeholders, and the spanned text is then trimmed.
            val tagRightEar: String = ResourceUtils.convertToHexColor(
                requireContext(),
                R.color.laterality_bilateral_right
            )
            val tagLeftEar: String = ResourceUtils.convertToHexColor(
                requireContext(),
                R.color.laterality_bilateral_left
            )
            return CompatUtils.makeSpannedFromHtml(
                getString(
                    R.string.remote_check_switch_sides_content,
                    tagRightEar,
                    tagLeftEar
                )
            ).trim()
        }

    override val buttonText: CharSequence
        get() = getText(R.string.remote_check_switch_sides_continue)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned after super.onViewCreated, when the binding exists. An empty loci list makes
        // last() throw.
        locus = loci.last()
    }
}
