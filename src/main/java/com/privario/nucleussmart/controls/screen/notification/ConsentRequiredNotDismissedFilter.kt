/*
 * True only for a ConsentRequired state whose isDismissed flag is false.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.wfu.WfuBundleFsm

val ConsentRequiredNotDismissedFilter = { it: WfuBundleFsm.State ->
    it is WfuBundleFsm.State.ConsentRequired && it.isDismissed.not()
}
