/*
 * Supplies a function object that turns any master volume level into the preset full-volume
 * default.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.connection.SpapiConnector

class MasterVolumeUpdate(private val connector: SpapiConnector) : (LevelValue.Basic?) -> LevelValue.Basic? {
    override fun invoke(value: LevelValue.Basic?): LevelValue.Basic? {
        // The argument is ignored, even when null; only isSynced is taken from the connector at
        // each call.
        return ExpandedControl.Presenter.DEFAULT_MASTER_VOLUME_FULL.copy(isSynced = connector.isSynced())
    }
}
