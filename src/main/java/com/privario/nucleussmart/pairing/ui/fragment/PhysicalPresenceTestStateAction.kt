/*
 * Wraps a switch to a new physical presence test UI state as a CompletableAction, handing the
 * reuse flag and the completion callback to that state's onStart.
 */
package com.privario.nucleussmart.pairing.ui.fragment

import com.privario.sabretooth.util.callback.CompletableAction

internal class PhysicalPresenceTestStateAction(
    private val newState: PhysicalPresenceTestFragment.PhysicalPresenceTestUiState,
    private val reuseView: Boolean
) : CompletableAction() {

    override fun invoke(onCompleted: () -> Unit) {
        newState.onStart(reuseView, onCompleted)
    }
}
