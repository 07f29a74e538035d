package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue

/**
 * @param sourceValue The value that we will use to create a new instance, based on the existing
 *                    type of the current value
 */
internal class UpdateLevelValueCopy(private val sourceValue: LevelValue) : (LevelValue?) -> LevelValue? {
  /**
   * The subtype of currentValue is kept and only the number comes from sourceValue. A null current
   * value gives null.
   */
  override fun invoke(currentValue: LevelValue?): LevelValue? {
    return currentValue?.copySubclass(sourceValue.value)
  }
}
