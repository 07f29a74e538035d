package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue

/**
 * Callable that creates a copy of the provided [LevelValue] with the
 * internal value of [sourceValue], or null if the copy isn't a [LevelValue.Basic].
 */
internal class TrebleValueCopy(
    private val sourceValue: LevelValue
) : (LevelValue?) -> LevelValue.Basic? {

  /**
   * Returns null when there is no current value. It also returns null when copySubclass produces a
   * type other than LevelValue.Basic, since the safe cast hides the mismatch.
   */
  override fun invoke(currentValue: LevelValue?): LevelValue.Basic? {
    return currentValue?.copySubclass(sourceValue.value) as? LevelValue.Basic?
  }
}
