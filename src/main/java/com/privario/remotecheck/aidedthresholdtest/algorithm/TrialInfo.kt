package com.privario.remotecheck.aidedthresholdtest.algorithm

import com.privario.remotecheck.core.model.DecibelsHl
import com.privario.remotecheck.core.model.DecibelsSPL
import com.privario.remotecheck.core.model.Frequency

/**
 * outputVolume is no constructor parameter, so callers cannot pass one that disagrees
 * with token and frequency.
 */
data class TrialInfo(
    val token: DecibelsHl,
    val frequency: Frequency
) {
    /**
     * Derived once in init from token and frequency and never recomputed.
     */
    val outputVolume: DecibelsSPL

    init {
        // A zero token is played as silence; otherwise the frequency offset is applied before converting to SPL
        if (token == DecibelsHl.ZERO) {
            this.outputVolume = DecibelsSPL(0)
        } else {
            this.outputVolume = DecibelsHl(token.value + frequency.offset).convertToSPL(frequency)
        }
    }
}
