/*
 * Hosts the implant check inside the shared audiometry container screen. It rebuilds its check id,
 * per-locus implant types and final-activity flag from the arguments Bundle that newInstance
 * fills. Before the base class is created, it installs a fragment factory so that child fragments
 * get those values through their constructors. The tested loci come from the implant type pair and
 * are handed to the presenter. A confirmed exit calls the hosting activity's navigation and then
 * logs the check as aborted.
 */
package com.privario.remotecheck.implantcheck.ui.fragment.container

import android.os.Bundle

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecheck.core.model.AnalyticsActivityType
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.screen.AudiometryContainer
import com.privario.remotecheck.core.ui.fragment.AudiometryContainerFragment
import com.privario.remotecheck.core.utils.getIdentifier
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.core.utils.isFinalActivity
import com.privario.remotecheck.core.utils.putIdentifier
import com.privario.remotecheck.core.utils.putIsFinalActivity
import com.privario.remotecheck.implantcheck.di.getComponent
import com.privario.remotecheck.implantcheck.model.TestedImplantType
import com.privario.remotecheck.implantcheck.navigation.ImplantCheckContainerNavigation
import com.privario.remotecheck.implantcheck.util.getImplantType
import com.privario.remotecheck.implantcheck.util.putImplantType
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.loci
import com.privario.sabretooth.util.getNavigation

class ImplantCheckContainerFragment : AudiometryContainerFragment() {

    override val analyticsActivityType
        get() = AnalyticsActivityType.IMPLANT_CHECK

    /**
     * Read with the same key that newInstance writes; the !! throws if the fragment was created
     * without newInstance, because the key is then absent.
     */
    private val checkId: CDMRootIdentifier<CDMRecipientCheckRequest>
        get() = requireArguments().getIdentifier<CDMRecipientCheckRequest>("ACTIVITY_INFO_CHECK_ID")!!

    /**
     * A locus that had no implant type at creation reads back as null, because putImplantType
     * stores nothing for it.
     */
    private val testedImplantType: BiPair.Nullable<TestedImplantType>
        get() = requireArguments().getImplantType()

    override val loci: List<Locus>
        get() = testedImplantType.loci

    /**
     * The implant loci become the test loci, and the audiometry loci are set to an empty list.
     */
    override fun createPresenter(): AudiometryContainer.Presenter {
        return getComponent().audiometryContainerPresenter().apply {
            testLoci = loci
            audiometryLoci = emptyList()
        }
    }

    /**
     * The activity's navigation callback runs first, and only after it returns is the abort
     * logged.
     */
    protected override fun onExitConfirmed() {
        with(requireActivity().getNavigation<ImplantCheckContainerNavigation>()) {
            onImplantCheckContainerExit()
        }
        getRemoteCheckAnalyticsLogger().logImplantCheckProgress(AnalyticsScreenOperation.ABORTED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is assigned before super.onCreate, so the factory is already set when the base
        // class's creation code runs. Its instantiate builds ImplantCheckFragment with constructor
        // arguments, which a plain reflective no-argument creation could not supply.
        fragmentFactory = (
            ImplantCheckContainerFragmentFactory(
                checkId = checkId,
                testedImplantType = testedImplantType,
                isFinalActivity = isFinalActivity(),
                onUnexpectedErrorListener = defaultOnUnexpectedErrorListener,
                overlayNotifier = defaultOverlayNotifier
            )
        )
        super.onCreate(savedInstanceState)
    }

    companion object {

        /**
         * This is the way to create the fragment: every getter above reads its value from the
         * Bundle built here.
         */
        fun newInstance(
            checkId: CDMRootIdentifier<CDMRecipientCheckRequest>,
            implantType: BiPair.Nullable<TestedImplantType>,
            isFinalActivity: Boolean
        ): ImplantCheckContainerFragment {
            return ImplantCheckContainerFragment().apply {
                this.arguments = Bundle()
                    .putImplantType(implantType)
                    .putIdentifier("ACTIVITY_INFO_CHECK_ID", checkId)
                    .putIsFinalActivity(isFinalActivity)
            }
        }
    }
}
