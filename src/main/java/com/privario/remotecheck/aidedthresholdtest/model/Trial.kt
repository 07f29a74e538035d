package com.privario.remotecheck.aidedthresholdtest.model

import com.privario.remotecheck.core.model.DecibelsHl

/**
 * This is a data model of a trial
 */
data class Trial(
    /**
     * The token as per algorithm's suggestion for the given response
     */
    val token: DecibelsHl,

    /**
     * The provided response
     */
    val response: TrialResponse
)
