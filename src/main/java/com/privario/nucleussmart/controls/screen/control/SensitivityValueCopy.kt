package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue

/**
 * Callable that creates a copy of the provided [LevelValue] with the
 * internal value of [sourceValue], or null if the copy isn't a [LevelValue.Basic].
 */
internal class SensitivityValueCopy(
  private val sourceValue: LevelValue
) : (LevelValue?) -> LevelValue.Basic? {

  /**
   * Returns null when there is no current value. It also returns null when copySubclass yields
   * something other than LevelValue.Basic, because the safe cast swallows the mismatch.
   */
  override fun invoke(currentValue: LevelValue?): LevelValue.Basic? {
    return currentValue?.copySubclass(sourceValue.value) as? LevelValue.Basic?
  }
}
