package com.privario.nucleussmart.pairing.ui.fragment

import com.privario.sabretooth.util.callback.CompletableAction

/**
 * Action to destroy the view of the old state and invoke another action
 * once that is completed.
 */
class ChangePptOnDestroyViewAction internal constructor(
    private val oldState: PhysicalPresenceTestFragment.PhysicalPresenceTestUiState,
) : CompletableAction() {
    /**
     * onCompleted runs only when the old state reports its view is destroyed.
     */
    override fun invoke(onCompleted: () -> Unit): Unit = oldState.onDestroyView(onCompleted)
}
