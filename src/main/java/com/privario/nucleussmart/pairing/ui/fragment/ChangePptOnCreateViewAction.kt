package com.privario.nucleussmart.pairing.ui.fragment

import com.privario.sabretooth.util.callback.CompletableAction

/**
 * Action to create the view of the new state and invoke another action
 * once that is completed.
 */
class ChangePptOnCreateViewAction internal constructor(
    private val newState: PhysicalPresenceTestFragment.PhysicalPresenceTestUiState,
) : CompletableAction() {
    /**
     * onCompleted runs only when the new state reports its view is created.
     */
    override fun invoke(onCompleted: () -> Unit): Unit = newState.onCreateView(onCompleted)
}
