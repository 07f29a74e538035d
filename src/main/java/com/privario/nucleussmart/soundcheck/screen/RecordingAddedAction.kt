/*
 * Mosby view action that reports a recording inserted at a list position, and the locus given to
 * the view comes from the recording's own record.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.nucleussmart.core.model.RecordingFile
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class RecordingAddedAction<V : MvpView>(private val recordingFile: RecordingFile, private val position: Int) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as SoundCheck.View).onRecordingAdded(recordingFile.record.locus, recordingFile, position)
    }
}
