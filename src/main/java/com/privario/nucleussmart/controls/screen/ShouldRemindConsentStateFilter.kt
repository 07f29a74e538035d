/*
 * True only for a ConsentRequired state whose isDismissed is false; every other state type gives
 * false.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.wfu.WfuBundleFsm

object ShouldRemindConsentStateFilter : (WfuBundleFsm.State) -> Boolean {
    /**
     * The is check smart-casts state, so isDismissed can be read.
     */
    override fun invoke(state: WfuBundleFsm.State): Boolean =
        state is WfuBundleFsm.State.ConsentRequired && !state.isDismissed
}
