package com.privario.sabretooth.connection

import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.AudioInputValArray

/** Extracts the list of audio inputs of an [AudioInputValArray]. */
internal object AudioInputList : (AudioInputValArray) -> List<AudioInputVal>? {
    /**
     * Returns null when the array holds no list, which is different from an empty list.
     */
    override fun invoke(list: AudioInputValArray): List<AudioInputVal>? = list.get()
}
