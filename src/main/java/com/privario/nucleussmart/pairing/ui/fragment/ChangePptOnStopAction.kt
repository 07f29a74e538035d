package com.privario.nucleussmart.pairing.ui.fragment

import com.privario.sabretooth.util.callback.CompletableAction

/**
 * Action to stop the old state and invoke another action
 * once stopping is completed.
 */
class ChangePptOnStopAction internal constructor(
    private val oldState: PhysicalPresenceTestFragment.PhysicalPresenceTestUiState,
    private val reuseView: Boolean,
) : CompletableAction() {
    /**
     * reuseView is passed to the old state so it can decide whether to keep its view when
     * stopping.
     */
    override fun invoke(onCompleted: () -> Unit): Unit = oldState.onStop(reuseView, onCompleted)
}
