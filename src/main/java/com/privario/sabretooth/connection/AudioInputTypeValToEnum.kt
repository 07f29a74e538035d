package com.privario.sabretooth.connection

import com.privario.spapi.`val`.AudioInputTypeVal

/**
 * Converts an AudioInputTypeVal to its AudioInputTypeVal.Enum value.
 */
internal object AudioInputTypeValToEnum : (AudioInputTypeVal) -> AudioInputTypeVal.Enum? {
    /**
     * Returns whatever get() yields, so the result may be null; callers must handle a missing
     * enum.
     */
    override fun invoke(it: AudioInputTypeVal): AudioInputTypeVal.Enum? {
        return it.get()
    }
}
