/*
 * Update function that ignores the current volume and returns the presenter's default volume, with
 * isSynced read from the connector when invoked.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.connection.SpapiConnector

internal class VolumeSyncUpdate(
    private val connector: SpapiConnector
) : (LevelValue.Basic?) -> LevelValue.Basic? {

    override fun invoke(currentVolume: LevelValue.Basic?): LevelValue.Basic? {
        return RootControl.Presenter.DEFAULT_VOLUME.copy(isSynced = connector.isSynced)
    }
}
