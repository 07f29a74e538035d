/*
 * Shows the error from a failed save: the result must be RecordingSaveResult.FailedToSave, and its
 * asError goes to showError, while any other subtype makes the cast throw.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ShowSaveFailureAction<V : MvpView>(private val recordingSaveResult: SoundCheck.RecordingSaveResult) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as SoundCheck.View).showError((recordingSaveResult as SoundCheck.RecordingSaveResult.FailedToSave).asError)
    }
}
