/*
 * Declares a single check that decides, from the trials so far, whether to emit a zero token.
 */
package com.privario.remotecheck.aidedthresholdtest.algorithm

import com.privario.remotecheck.aidedthresholdtest.model.Trial

interface ZeroTokenProbabilityCalculator {

    fun shouldEmitZeroToken(trials: List<Trial>): Boolean
}
