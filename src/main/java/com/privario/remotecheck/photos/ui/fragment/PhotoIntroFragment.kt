/*
 * Builds the intro screen for the photo step of a remote check on top of
 * BaseActivityIntroFragment. It supplies the analytics type, a background, a title and HTML body
 * text whose wording depends on isBilateral. Start hands info and loci to the host's
 * PhotosIntroNavigation. Instances come from newInstance, which packs index, info, loci and tested
 * locus into the arguments.
 */
package com.privario.remotecheck.photos.ui.fragment

import android.os.Bundle
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsActivityType
import com.privario.remotecheck.core.ui.fragment.BaseActivityIntroFragment
import com.privario.remotecheck.core.utils.putActivityInfo
import com.privario.remotecheck.core.utils.putIndex
import com.privario.remotecheck.core.utils.putLoci
import com.privario.remotecheck.core.utils.putTestedLocus
import com.privario.remotecheck.photos.R
import com.privario.remotecheck.photos.navigation.PhotosIntroNavigation
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.CompatUtils
import com.privario.sabretooth.util.getNavigation

class PhotoIntroFragment : BaseActivityIntroFragment<Screen.EmptyView, Screen.EmptyPresenter>() {

    /**
     * The screen has no presenter logic, so the shared Screen.EmptyPresenter object is returned.
     */
    override fun createPresenter(): Screen.EmptyPresenter = Screen.EmptyPresenter

    override val analyticsActivityType: AnalyticsActivityType get() = AnalyticsActivityType.PHOTO

    override val contentText: CharSequence get() {
        val intro = getString(
            if (isBilateral) {
                R.string.remote_check_photos_intro_description_bilateral
            } else {
                R.string.remote_check_photos_intro_description_unilateral
            }
        )

        // The chosen string is parsed as HTML into styled text, and trim drops leading and
        // trailing whitespace from the result.
        return CompatUtils.makeSpannedFromHtml(intro).trim()
    }

    override val introBackgroundResId get() = R.drawable.bg_remote_check_photos_intro

    override val introTitleResId get() = R.string.remote_check_photos_intro_title

    override fun onStartClicked() {
        // Navigation is resolved from the host activity, so that activity must provide
        // PhotosIntroNavigation; requireActivity throws IllegalStateException if the fragment is
        // not attached.
        with(requireActivity().getNavigation<PhotosIntroNavigation>()) {
            onPhotosIntroStart(info, loci)
        }
    }

    companion object {

        /**
         * This is the only place the arguments are built. All four values go into the Bundle so
         * they survive re-creation. info and loci read them back when Start is clicked.
         */
        fun newInstance(
            index: Int,
            info: ActivityInfo,
            loci: List<Locus>,
            testedLocus: Locus
        ): PhotoIntroFragment {
            return PhotoIntroFragment().apply {
                // Each put call hands back the Bundle, so all four values are written in one
                // chained expression.
                arguments = Bundle()
                    .putActivityInfo(info)
                    .putLoci(loci)
                    .putIndex(index)
                    .putTestedLocus(testedLocus)
            }
        }

    }

}
