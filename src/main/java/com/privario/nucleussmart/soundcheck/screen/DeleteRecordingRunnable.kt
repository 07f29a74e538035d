/*
 * Runnable that, when run, wraps its recording in a deferred delete action and hands it to the
 * presenter's ifViewAttached.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.nucleussmart.core.model.RecordingFile

internal class DeleteRecordingRunnable constructor(
        private val presenter: SoundCheck.Presenter,
        private val recordingFile: RecordingFile
) : Runnable {
    override fun run() {
        presenter.ifViewAttached(DeleteRecordingDeferredViewAction(recordingFile))
    }
}
