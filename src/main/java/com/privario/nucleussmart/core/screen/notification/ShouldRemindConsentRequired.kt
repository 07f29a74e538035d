/*
 * True for a ConsentRequired bundle state that is not dismissed, and false for every other state.
 */
package com.privario.nucleussmart.core.screen.notification

import com.privario.wfu.WfuBundleFsm

object ShouldRemindConsentRequired : (WfuBundleFsm.State) -> Boolean {
    override fun invoke(state: WfuBundleFsm.State): Boolean = state is WfuBundleFsm.State.ConsentRequired && !state.isDismissed

}
