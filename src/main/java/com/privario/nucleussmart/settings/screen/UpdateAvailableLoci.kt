/*
 * Bundle-state predicate that is true for ConsentRequired, WaitingForValidBundle or ReadyToUpdate,
 * and false for every other state.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.wfu.WfuBundleFsm

object UpdateAvailableLoci : (WfuBundleFsm.State) -> Boolean {
    override fun invoke(state: WfuBundleFsm.State): Boolean {
        // ConsentRequired also satisfies ConsentRequiredLoci, so one state can match both
        // predicates.
        return state is WfuBundleFsm.State.ConsentRequired ||
                state is WfuBundleFsm.State.WaitingForValidBundle ||
                state is WfuBundleFsm.State.ReadyToUpdate
    }
}
