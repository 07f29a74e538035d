/*
 * Wraps a recording-added notification in a Runnable: when run, it gives the recording, its list
 * position and the locus from its record to the view through the presenter's ifViewAttached
 * callback.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.nucleussmart.core.model.RecordingFile
import com.privario.sabretooth.screen.Screen

class AddRecordingRunnable(
    private val presenter: Screen.Presenter<SoundCheck.View>,
    private val recordingFile: RecordingFile,
    private val position: Int
) : Runnable {
    override fun run() {
        // The locus is read from recordingFile.record, not passed in separately, so it always
        // matches the file.
        presenter.ifViewAttached { view ->
            (view as SoundCheck.View).onRecordingAdded(recordingFile.record.locus, recordingFile, position)
        }
    }
}
