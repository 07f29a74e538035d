/*
 * Mosby view action that passes a locus and its recordings to onRecordingListChanged, and the list
 * reference is handed over as is, not copied.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.nucleussmart.core.model.RecordingFile
import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class UpdateRecordingListAction<V : MvpView>(private val locus: Locus, private val recordingList: List<RecordingFile>) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as SoundCheck.View).onRecordingListChanged(locus, recordingList)
    }
}
