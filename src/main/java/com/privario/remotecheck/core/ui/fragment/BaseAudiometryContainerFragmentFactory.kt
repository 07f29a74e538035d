package com.privario.remotecheck.core.ui.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

/**
 * Places [Fragment]s in the container for Audiometry modules.
 */
abstract class BaseAudiometryContainerFragmentFactory : FragmentFactory() {

    /**
     * Create the first [Fragment] for the Audiometry module.
     *
     * @return [Fragment] the first [Fragment] for the Audiometry module.
     */
    abstract fun createInitialFragment(): Fragment
}
