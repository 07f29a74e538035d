package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

/**
 * Applied by calling [com.privario.nucleussmart.controls.screen.control.ExpandedControl.Presenter.updateSensitivity]
 * for each locus that has a value.
 */
internal class SensitivityUpdate(
  private val levelValues: BiPair.Nullable<LevelValue>,
  private val presenter: ExpandedControl.Presenter
): () -> Unit {
  /**
   * A locus whose value is null is skipped, so sensitivity is only updated on sides that carry a
   * value. The other side is left untouched.
   */
  override fun invoke() {
    for (locus in Locus.values) {
      levelValues[locus]?.let {
        presenter.updateSensitivity(locus, SensitivityValueCopy(it))
      }
    }
  }
}
