package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

/**
 * Applied by calling [com.privario.nucleussmart.controls.screen.control.ExpandedControl.Presenter.updateTreble]
 * for each locus that has a value.
 */
internal class TrebleUpdate(
  private val levelValues: BiPair.Nullable<LevelValue>,
  private val presenter: ExpandedControl.Presenter
) : () -> Unit {
  /**
   * A locus whose value is null is skipped, so treble only changes on sides that carry a value.
   * Each copy is built per locus.
   */
  override fun invoke() {
    for (locus in Locus.values) {
      levelValues[locus]?.let {
        presenter.updateTreble(locus, TrebleValueCopy(it))
      }
    }
  }
}
