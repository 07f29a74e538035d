/*
 * Same test as ConsentRequiredNotDismissedFilter: a ConsentRequired state not yet dismissed.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.wfu.WfuBundleFsm

val ShouldRemindConsentRequiredFilter: (WfuBundleFsm.State) -> Boolean =
    { it is WfuBundleFsm.State.ConsentRequired && it.isDismissed.not() }
