/*
 * Carries an audio input type and its locus as a deferred view action, which passes them to the
 * status view's changeAudioSource when the presenter runs it.
 */
package com.privario.nucleussmart.controls.screen.status

import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.AudioInputVal
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Changes audio input type in the view
 */
class ChangeAudioSourceAction<V : MvpView>(private val inputType: AudioInputVal,
                                           private val locus: Locus) : MvpBasePresenter.ViewAction<V> {

    /**
     * Fails with ClassCastException on views of any other type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run(view: V) {
        (view as DetailedProcessorStatus.View).changeAudioSource(inputType, locus)
    }
}
