package com.privario.remotecheck.aidedthresholdtest.ui.fragment.container

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.privario.remotecheck.aidedthresholdtest.ui.fragment.AidedThresholdTestFragment
import com.privario.remotecheck.aidedthresholdtest.ui.fragment.AidedThresholdTestRealFragment
import com.privario.remotecheck.aidedthresholdtest.ui.fragment.AidedThresholdTestTutorialFragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.ui.fragment.BaseAudiometryContainerFragmentFactory
import com.privario.sabretooth.model.Locus

/**
 * Allows the [container][AidedThresholdTestContainerFragment] to create tutorial or real fragments as required
 *
 * @param isTutorial whether this is a tutorial or real test
 * @param info the activity info
 * @param loci the list of loci that are under test
 * @param testedLocus the locus currently under test
 * @param onHomeAsUpPressed the listener that is triggered when the home-as-up button is pressed
 * @param onBlockView called to block or unblock the view
 * @param onUnexpectedErrorListener called when an unexpected error occurs
 * @param onCatchTrial called on a positive response during a catch trial
 */
class AidedThresholdTestContainerFragmentFactory(
    private val isTutorial: Boolean,
    private val info: ActivityInfo,
    private val loci: List<Locus>,
    private val testedLocus: Locus,
    private val onHomeAsUpPressed: View.OnClickListener,
    private val onBlockView: (show: Boolean) -> Unit,
    private val onUnexpectedErrorListener: () -> Unit,
    private val onCatchTrial: () -> Unit
) : BaseAudiometryContainerFragmentFactory() {

    /**
     * The parameter shadows the isTutorial property, so callers choose the variant explicitly.
     * Only the real test receives onCatchTrial.
     */
    private fun createAidedThresholdTest(isTutorial: Boolean): AidedThresholdTestFragment =
        if (isTutorial) {
            AidedThresholdTestTutorialFragment(
                info,
                loci,
                testedLocus,
                onHomeAsUpPressed,
                onBlockView,
                onUnexpectedErrorListener
            )
        } else {
            AidedThresholdTestRealFragment(
                info,
                loci,
                testedLocus,
                onHomeAsUpPressed,
                onBlockView,
                onUnexpectedErrorListener,
                onCatchTrial
            )
        }

    /**
     * The first fragment follows the tutorial flag supplied to the container.
     */
    override fun createInitialFragment(): AidedThresholdTestFragment = createAidedThresholdTest(isTutorial)

    /**
     * The framework recreates fragments by class name. These two classes need constructor
     * arguments, so they are built here from this factory's current values instead of the saved
     * instance. Any other class falls through to the base factory.
     */
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
        when (FragmentFactory.loadFragmentClass(classLoader, className)) {
            AidedThresholdTestTutorialFragment::class.java -> createAidedThresholdTest(true)
            AidedThresholdTestRealFragment::class.java -> createAidedThresholdTest(false)
            else -> super.instantiate(classLoader, className)
        }
}
