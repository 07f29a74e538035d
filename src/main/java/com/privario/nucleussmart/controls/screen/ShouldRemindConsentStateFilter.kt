package com.privario.nucleussmart.controls.screen

import com.privario.wfu.WfuBundleFsm

object ShouldRemindConsentStateFilter : (WfuBundleFsm.State) -> Boolean {
    /**
     * Reminds only for a consent-required state the user has not dismissed.
     */
    override fun invoke(it: WfuBundleFsm.State): Boolean =
        it is WfuBundleFsm.State.ConsentRequired && !it.isDismissed
}
