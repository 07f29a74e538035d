package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.connection.SpapiConnector

/**
 * Function type so it can be passed wherever a LevelValue.Basic transform is expected.
 */
class TrebleUpdate(private val connector: SpapiConnector) : (LevelValue.Basic?) -> LevelValue.Basic? {
    override fun invoke(value: LevelValue.Basic?): LevelValue.Basic? {
        // The argument, null or not, is not read; the result is the treble default, marked synced
        // when the connector is.
        return ExpandedControl.Presenter.DEFAULT_TREBLE.copy(synced = connector.isSynced())
    }

}
