/*
 * Updater that copies the current level with the captured value, returning null when the current
 * level is null or the copy is not a WithAudioSource.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.LevelValue

class SetSecondStreamGainLevelUpdate(private val value: LevelValue) : (LevelValue?) -> LevelValue.WithAudioSource? {
    override fun invoke(current: LevelValue?): LevelValue.WithAudioSource? {
        return current?.copySubclass(value.value) as? LevelValue.WithAudioSource
    }
}
