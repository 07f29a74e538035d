package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

/**
 * Applied by calling [com.privario.nucleussmart.controls.screen.control.ExpandedControl.Presenter.updateSensitivity]
 * for each locus that has a value.
 */
internal class SensitivityUpdate private constructor(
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
   * A locus whose value is null is skipped, so sensitivity is only updated on sides that carry a
   * value. The other side is left untouched.
   */
  override fun invoke() {
    for (locus in Locus.values) {
      levelValues!![locus]?.let {
        presenter!!.updateSensitivity(locus, SensitivityValueCopy(it))
      }
    }
  }

  operator fun invoke(value: LevelValue.Basic?): LevelValue.Basic? {
    // The argument, null or not, is not read; the result is the sensitivity default, marked
    // synced when the connector is.
    return ExpandedControl.Presenter.DEFAULT_SENSITIVITY.copy(isSynced = connector!!.isSynced())
  }
}
