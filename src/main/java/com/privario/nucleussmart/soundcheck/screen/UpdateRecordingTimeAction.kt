/*
 * Mosby view action that gives a locus and a Long time value to onRecordingTimeChanged, with no
 * unit conversion here.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class UpdateRecordingTimeAction<V : MvpView>(private val locus: Locus, private val time: Long): MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as SoundCheck.View).onRecordingTimeChanged(locus, time)
    }
}
