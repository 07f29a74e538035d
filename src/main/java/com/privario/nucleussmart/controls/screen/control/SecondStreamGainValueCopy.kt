package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue

/**
 * Callable that creates a copy of the provided [LevelValue] with the
 * internal value of [sourceValue], or null if the copy isn't a [LevelValue.WithAudioSource].
 */
internal class SecondStreamGainValueCopy(
  private val sourceValue: LevelValue
) : (LevelValue?) -> LevelValue.WithAudioSource? {

  /**
   * Returns null when there is no current value. It also returns null when copySubclass yields
   * something other than LevelValue.WithAudioSource, because the safe cast swallows the mismatch.
   */
  override fun invoke(currentValue: LevelValue?): LevelValue.WithAudioSource? {
    return currentValue?.copySubclass(sourceValue.value) as? LevelValue.WithAudioSource?
  }
}
