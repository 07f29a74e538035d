/*
 * Builds the container's child fragments for the implant check with constructor arguments. These
 * are the check id, implant types, final flag and two callbacks captured when the factory is made.
 * Both the initial fragment and any ImplantCheckFragment the fragment manager asks for by class
 * name go through one builder. Every other class is passed on to the base factory.
 */
package com.privario.remotecheck.implantcheck.ui.fragment.container

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecheck.core.ui.fragment.BaseAudiometryContainerFragmentFactory
import com.privario.remotecheck.implantcheck.model.TestedImplantType
import com.privario.remotecheck.implantcheck.ui.fragment.ImplantCheckFragment
import com.privario.sabretooth.model.BiPair

class ImplantCheckContainerFragmentFactory(
    private val checkId: CDMRootIdentifier<CDMRecipientCheckRequest>,
    private val testedImplantType: BiPair.Nullable<TestedImplantType>,
    private val isFinalActivity: Boolean,
    private val onUnexpectedErrorListener: () -> Unit,
    private val overlayNotifier: (isVisible: Boolean) -> Unit
) : BaseAudiometryContainerFragmentFactory() {
    /**
     * Each call returns a new ImplantCheckFragment that shares the same captured values and
     * callbacks.
     */
    private fun createImplantCheckFragment(): ImplantCheckFragment {
        return ImplantCheckFragment(
            checkId,
            testedImplantType,
            isFinalActivity,
            onUnexpectedErrorListener,
            overlayNotifier
        )
    }

    override fun createInitialFragment(): ImplantCheckFragment {
        return createImplantCheckFragment()
    }

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        // The class name is resolved to a class and compared by identity. Only an exact
        // ImplantCheckFragment match is built here.
        return when (FragmentFactory.loadFragmentClass(classLoader, className)) {
            ImplantCheckFragment::class.java -> createImplantCheckFragment()
            else -> super.instantiate(classLoader, className)
        }
    }
}
