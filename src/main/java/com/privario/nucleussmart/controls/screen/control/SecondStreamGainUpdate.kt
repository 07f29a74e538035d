package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

/**
 * Applied by calling [com.privario.nucleussmart.controls.screen.control.ExpandedControl.Presenter.updateSecondStreamGain]
 * for each locus that has a value.
 */
internal class SecondStreamGainUpdate(
  private val levelValues: BiPair.Nullable<LevelValue>,
  private val presenter: ExpandedControl.Presenter
): () -> Unit {
  /**
   * A locus whose value is null is skipped, so only the sides that carry a value get updated and
   * the other side keeps its current gain.
   */
  override fun invoke() {
    for (locus in Locus.values) {
      levelValues[locus]?.let {
        presenter.updateSecondStreamGain(locus, SecondStreamGainValueCopy(it))
      }
    }
  }
}
