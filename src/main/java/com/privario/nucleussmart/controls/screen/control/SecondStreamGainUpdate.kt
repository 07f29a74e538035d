package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

/**
 * Applied by calling [com.privario.nucleussmart.controls.screen.control.ExpandedControl.Presenter.updateSecondStreamGain]
 * for each locus that has a value.
 */
internal class SecondStreamGainUpdate private constructor(
  private val levelValues: BiPair.Nullable<LevelValue>?,
  private val presenter: ExpandedControl.Presenter?,
  private val connector: SpapiConnector?
) : () -> Unit {

  constructor(levelValues: BiPair.Nullable<LevelValue>, presenter: ExpandedControl.Presenter) : this(levelValues, presenter, null)

  /**
   * Its [invoke] of one value can be passed (as a function reference) wherever a LevelValue.WithAudioSource transform is expected.
   */
  constructor(connector: SpapiConnector) : this(null, null, connector)

  /**
   * A locus whose value is null is skipped, so only the sides that carry a value get updated and
   * the other side keeps its current gain.
   */
  override fun invoke() {
    for (locus in Locus.values) {
      levelValues!![locus]?.let {
        presenter!!.updateSecondStreamGain(locus, SecondStreamGainValueCopy(it))
      }
    }
  }

  operator fun invoke(value: LevelValue.WithAudioSource?): LevelValue.WithAudioSource? {
    // The argument, null or not, is not read; the result is the second-stream gain default,
    // keeping its audio source, with synced from the connector.
    return ExpandedControl.Presenter.DEFAULT_SECOND_STREAM_GAIN.copy(isSynced = connector!!.isSynced())
  }
}
