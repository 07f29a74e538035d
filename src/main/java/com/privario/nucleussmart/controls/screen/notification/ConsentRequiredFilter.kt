/*
 * Predicate that is true only for a ConsentRequired bundle state.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.wfu.WfuBundleFsm

val ConsentRequiredFilter = { it: WfuBundleFsm.State ->
    it is WfuBundleFsm.State.ConsentRequired
}
