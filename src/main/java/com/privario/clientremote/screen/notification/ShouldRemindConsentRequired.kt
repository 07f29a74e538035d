/*
 * True only for a ConsentRequired state whose isDismissed is false; any other state gives false.
 */
package com.privario.clientremote.screen.notification

import com.privario.wfu.WfuBundleFsm.State

internal object ShouldRemindConsentRequired : Function1<State, Boolean> {

    override fun invoke(state: State): Boolean = state is State.ConsentRequired && !state.isDismissed

}
