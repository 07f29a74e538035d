/*
 * Pushes stored per-locus level values into controls by passing each present value to
 * updateControl, wrapped in an UpdateLevelValueCopy that copies the current value with the stored
 * number.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

/**
 * Applied by calling [updateControl] for each locus that has a value.
 */
internal class LevelValuesUpdate(
  private val levelValues: BiPair.Nullable<LevelValue>,
  private val updateControl: (Locus, (LevelValue?) -> LevelValue?) -> Unit
): () -> Unit {
  override fun invoke() {
    for (locus in Locus.values) {
      // Loci whose value is null are skipped, so updateControl is never called for them.
      levelValues[locus]?.let { levelValue ->
        updateControl(locus, UpdateLevelValueCopy(levelValue))
      }
    }
  }
}
