/*
 * Tells the view a recording was deleted, passing the recording's record locus alongside the file
 * itself, when the presenter runs this action.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.nucleussmart.core.model.RecordingFile
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class DeleteRecordingDeferredViewAction<V : SoundCheck.View>(
        private val recordingFile: RecordingFile
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        view.onRecordingDeleted(recordingFile.record.locus, recordingFile)
    }
}
