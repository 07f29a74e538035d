/*
 * Ranging outcome: failure, or success carrying the SNR reached.
 */
package com.privario.remotecheck.digittriplettest.algorithm

import com.privario.remotecheck.core.model.Decibels

sealed class RangingResult {
    object Failed : RangingResult()
    data class Success(val decibels: Decibels) : RangingResult()
}
