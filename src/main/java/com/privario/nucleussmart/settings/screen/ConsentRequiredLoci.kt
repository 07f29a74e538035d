/*
 * Bundle-state predicate that matches only ConsentRequired and rejects every other state.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.wfu.WfuBundleFsm

object ConsentRequiredLoci : (WfuBundleFsm.State) -> Boolean {
    override fun invoke(state: WfuBundleFsm.State): Boolean = state is WfuBundleFsm.State.ConsentRequired
}
