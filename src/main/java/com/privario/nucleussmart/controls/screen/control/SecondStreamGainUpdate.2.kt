package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.connection.SpapiConnector

/**
 * Function type so it can be passed wherever a LevelValue.WithAudioSource transform is expected.
 */
class SecondStreamGainUpdate(private val connector: SpapiConnector) : (LevelValue.WithAudioSource?) -> LevelValue.WithAudioSource? {
    override fun invoke(value: LevelValue.WithAudioSource?): LevelValue.WithAudioSource? {
        // The argument, null or not, is not read; the result is the second-stream gain default,
        // keeping its audio source, with synced from the connector.
        return ExpandedControl.Presenter.DEFAULT_SECOND_STREAM_GAIN.copy(synced = connector.isSynced())
    }
}
