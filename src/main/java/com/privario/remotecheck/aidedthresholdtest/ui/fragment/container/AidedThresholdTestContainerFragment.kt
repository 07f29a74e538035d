/*
 * Hosts one aided threshold test run, either the tutorial or the real test, inside the shared
 * audiometry container. newInstance stores the tutorial flag, activity info, loci and tested locus
 * in the arguments. onCreate installs a factory that chooses the tutorial or real child fragment
 * and shows a one-button dialog on a positive catch trial. Confirming exit leaves through the
 * activity's navigation and logs the audiogram as aborted.
 */
package com.privario.remotecheck.aidedthresholdtest.ui.fragment.container

import android.os.Bundle
import androidx.core.os.bundleOf
import com.privario.remotecheck.aidedthresholdtest.R
import com.privario.remotecheck.aidedthresholdtest.di.getComponent
import com.privario.remotecheck.aidedthresholdtest.navigation.AidedThresholdTestContainerNavigation
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsActivityType
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.screen.AudiometryContainer
import com.privario.remotecheck.core.ui.fragment.AudiometryContainerFragment
import com.privario.remotecheck.core.utils.getActivityInfo
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.makeSinglePrimaryButton
import com.privario.remotecheck.core.utils.putActivityInfo
import com.privario.remotecheck.core.utils.putLoci
import com.privario.remotecheck.core.utils.putTestedLocus
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.navigation

internal class AidedThresholdTestContainerFragment : AudiometryContainerFragment() {

    override val analyticsActivityType: AnalyticsActivityType
        get() = AnalyticsActivityType.AUDIOGRAM

    private val info
        get() = requireArguments().getActivityInfo()

    /**
     * Bundle.getBoolean returns false when the key is absent, so a container created without the
     * flag runs the real test.
     */
    private val isTutorial
        get() = requireArguments().getBoolean(ARG_IS_TUTORIAL)

    /**
     * The exit is handed to the navigation first, and only then is the audiogram logged as ABORTED
     * with the tutorial flag and the laterality. The hosting activity must implement
     * AidedThresholdTestContainerNavigation, or the cast throws ClassCastException.
     */
    override fun onExitConfirmed() {
        with(requireActivity().navigation as AidedThresholdTestContainerNavigation) {
            this@AidedThresholdTestContainerFragment.onAidedThresholdTestContainerExit()
        }
        val laterality = AnalyticsLaterality(loci.isBilateral(), testedLocus)
        getRemoteCheckAnalyticsLogger().logAudiogramMain(
            isTutorial, laterality, AnalyticsScreenOperation.ABORTED
        )
    }

    /**
     * Both testLoci and audiometryLoci get the same full loci list from the arguments.
     */
    override fun createPresenter(): AudiometryContainer.Presenter = getComponent()
        .audiometryContainerPresenter()
        .apply {
            testLoci = loci
            audiometryLoci = loci
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory is assigned before super.onCreate, so it is already set when the base
        // class's onCreate runs. The container itself is passed as the home-as-up listener, and
        // the trailing lambda becomes the factory's onCatchTrial callback.
        fragmentFactory = AidedThresholdTestContainerFragmentFactory(
            isTutorial,
            info,
            loci,
            testedLocus,
            this,
            defaultOverlayNotifier,
            defaultOnUnexpectedErrorListener
        ) {
            // The dialog uses the catch-trial text and button strings. The request code supplied
            // by dialogNotifier is passed on to the button builder.
            dialogNotifier.showOtherDialog(this, 0u) { requestCode ->
                makeSinglePrimaryButton(
                    0,
                    R.string.aided_threshold_test_positive_catch_trial_content,
                    R.string.aided_threshold_test_positive_catch_trial_button,
                    requestCode
                )
            }
        }
        super.onCreate(savedInstanceState)
    }

    companion object {
        private const val ARG_IS_TUTORIAL = "IS_TUTORIAL"

        fun newInstance(
            info: ActivityInfo,
            loci: List<Locus>,
            testedLocus: Locus,
            isTutorial: Boolean
        ) = AidedThresholdTestContainerFragment().apply {
            // bundleOf holds only the tutorial flag. The put helpers then add the info, the loci
            // and the tested locus to that same bundle.
            arguments = bundleOf(
                ARG_IS_TUTORIAL to isTutorial
            ).putActivityInfo(info).putLoci(loci).putTestedLocus(testedLocus)
        }
    }
}
