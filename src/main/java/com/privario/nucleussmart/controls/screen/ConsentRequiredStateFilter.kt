package com.privario.nucleussmart.controls.screen

import com.privario.wfu.WfuBundleFsm

/** Filters the firmware update state for consent required only. */
object ConsentRequiredStateFilter : Function1<WfuBundleFsm.State, Boolean> {

    /**
     * True only for the ConsentRequired state; every other bundle state is filtered out.
     */
    override fun invoke(state: WfuBundleFsm.State) = state is WfuBundleFsm.State.ConsentRequired
}
