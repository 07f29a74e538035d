package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

/**
 * Applied by calling [com.privario.nucleussmart.controls.screen.control.ExpandedControl.Presenter.updateTreble]
 * for each locus that has a value.
 */
internal class TrebleUpdate private constructor(
  private val levelValues: BiPair.Nullable<LevelValue>?,
  private val presenter: ExpandedControl.Presenter?,
  private val connector: SpapiConnector?
) : () -> Unit {

  constructor(levelValues: BiPair.Nullable<LevelValue>, presenter: ExpandedControl.Presenter) : this(levelValues, presenter, null)

  /**
   * Its [invoke] of one value can be passed (as a function reference) wherever a LevelValue.Basic transform is expected.
   */
  constructor(connector: SpapiConnector) : this(null, null, connector)

  /**
   * A locus whose value is null is skipped, so treble only changes on sides that carry a value.
   * Each copy is built per locus.
   */
  override fun invoke() {
    for (locus in Locus.values) {
      levelValues!![locus]?.let {
        presenter!!.updateTreble(locus, TrebleValueCopy(it))
      }
    }
  }

  operator fun invoke(value: LevelValue.Basic?): LevelValue.Basic? {
    // The argument, null or not, is not read; the result is the treble default, marked synced
    // when the connector is.
    return ExpandedControl.Presenter.DEFAULT_TREBLE.copy(isSynced = connector!!.isSynced())
  }
}
