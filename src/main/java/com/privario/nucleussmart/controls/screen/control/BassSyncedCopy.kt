package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.connection.SpapiConnector

/**
 * Callable that returns the default bass value carrying the synced state of [connector].
 */
internal class BassSyncedCopy(private val connector: SpapiConnector) : (LevelValue.Basic?) -> LevelValue.Basic? {
  /**
   * The current value is ignored. The result is always DEFAULT_BASS, with only isSynced read from
   * the connector at the time of the call.
   */
  override fun invoke(currentValue: LevelValue.Basic?): LevelValue.Basic? {
    return ExpandedControl.Presenter.DEFAULT_BASS.copy(isSynced = connector.isSynced)
  }
}
