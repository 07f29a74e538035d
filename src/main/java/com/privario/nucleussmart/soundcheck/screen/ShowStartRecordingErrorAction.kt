/*
 * Mosby view action that shows FailedToStartRecording for a locus and works out two flags from the
 * presenter's current state and the given AshaState.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.sabretooth.model.AshaState
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ShowStartRecordingErrorAction<V : MvpView>(
    private val locus: Locus,
    private val laterality: Laterality,
    private val presenter: SoundCheck.Presenter,
    private val ashaState: AshaState
) : MvpBasePresenter.ViewAction<V> {
    /**
     * currentState is read when the action runs, not when it is built. The second flag is true
     * only if isBuggyModel holds, the laterality is Bilateral and that locus's state is
     * StreamingStateIncompatible, so any non-Bilateral laterality gives false. The third flag is
     * true only for StreamingState.Inactive.
     */
    override fun run(view: V) {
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
