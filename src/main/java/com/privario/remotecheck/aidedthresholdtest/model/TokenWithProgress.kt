package com.privario.remotecheck.aidedthresholdtest.model

import com.privario.remotecheck.core.algorithm.AlgorithmProgress
import com.privario.remotecheck.core.model.DecibelsHl

/**
 * A Token generated from an algorithm, along with the progress of said algorithm for the response
 * this token relates to.
 */
data class TokenWithProgress(val token: DecibelsHl, val progress: AlgorithmProgress)
