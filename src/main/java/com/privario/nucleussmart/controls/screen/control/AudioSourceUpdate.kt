/*
 * Function object that keeps an existing audio source value and swaps in only the new value's
 * current audio input.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.AudioSourceValue

internal class AudioSourceUpdate(
        private val newValue: AudioSourceValue
) : (AudioSourceValue?) -> AudioSourceValue? {

    override fun invoke(value: AudioSourceValue?): AudioSourceValue? {
        // The incoming value must be non-null, or `!!` throws.
        return value!!.copy(currentAudioInput = newValue.currentAudioInput)
    }
}
