/*
 * Runnable form of ShowStartRecordingErrorAction: through the screen presenter's ifViewAttached
 * callback, it shows FailedToStartRecording for a locus with the same two flags.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.sabretooth.model.AshaState
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen

class ShowStartRecordingErrorRunnable(
    private val screenPresenter: Screen.Presenter<SoundCheck.View>,
    private val locus: Locus,
    private val laterality: Laterality,
    private val presenter: SoundCheck.Presenter,
    private val ashaState: AshaState
) : Runnable {

    override fun run() {
        // The flags are worked out inside the callback, so the state is read at run time. Because
        // && short-circuits, currentState[locus] is looked up only when isBuggyModel is true and
        // the laterality is Bilateral. The last flag is true only when ashaState equals
        // StreamingState.Inactive.
        screenPresenter.ifViewAttached { view ->
            (view as SoundCheck.View).showError(
                SoundCheck.Error.FailedToStartRecording(
                    locus,
                    SoundCheck.Presenter.isBuggyModel &&
                        laterality is Laterality.Bilateral &&
                        presenter.currentState[locus].value is SoundCheck.State.StreamingStateIncompatible,
                    ashaState == AshaState.StreamingState.Inactive
                )
            )
        }
    }
}
