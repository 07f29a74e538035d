/*
 * Update function that maps any audio source value to a copy of the presenter's default, with
 * isSynced read from the connector at call time.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.AudioSourceValue
import com.privario.sabretooth.connection.SpapiConnector

internal class AudioSourceSyncUpdate(
    private val connector: SpapiConnector
) : (AudioSourceValue?) -> AudioSourceValue? {

    override fun invoke(value: AudioSourceValue?): AudioSourceValue? {
        // The incoming value is ignored, even when it is null.
        return RootControl.Presenter.DEFAULT_AUDIO_SOURCE.copy(isSynced = connector.isSynced)
    }
}
