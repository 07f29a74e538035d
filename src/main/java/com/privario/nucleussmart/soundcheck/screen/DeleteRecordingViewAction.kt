/*
 * View action that reports a deleted recording to the view, taking the locus from the recording's
 * record rather than a separate argument.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.nucleussmart.core.model.RecordingFile
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class DeleteRecordingViewAction<V : SoundCheck.View>(
        private val recordingFile: RecordingFile
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        view.onRecordingDeleted(recordingFile.record.locus, recordingFile)
    }
}
