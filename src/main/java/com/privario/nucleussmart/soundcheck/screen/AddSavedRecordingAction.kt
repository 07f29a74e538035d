/*
 * Mosby view action that tells the SoundCheck view a saved recording was added for the given
 * locus.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class AddSavedRecordingAction<V : MvpView>(
    private val locus: Locus,
    private val recordingSaveResult: SoundCheck.RecordingSaveResult
) : MvpBasePresenter.ViewAction<V> {
    /**
     * The result must be RecordingSaveResult.Saved; any other subtype makes this cast throw
     * ClassCastException.
     */
    override fun run(view: V) {
        (view as SoundCheck.View).onRecordingAdded(
            locus,
            (recordingSaveResult as SoundCheck.RecordingSaveResult.Saved).recordingFile
        )
    }
}
