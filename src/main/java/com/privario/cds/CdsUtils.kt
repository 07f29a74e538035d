package com.privario.cds

import kotlin.math.ceil
import kotlin.math.floor

object CdsUtils {
  // Check digit over the last six digits, weighted alternately 3 and 1 from the least significant digit
  fun calculateChecksum(serialNumber: Long): Short {
    // Example for 123456: weights give 6*3+5+4*3+3+2*3+1 = 45.
    val weightedSum = floor((serialNumber % 100).toDouble() / 10) +
        3 * ((serialNumber % 10).toDouble()) +
        3 * floor((serialNumber % 1000).toDouble() / 100) +
        floor((serialNumber % 10000).toDouble() / 1000) +
        3 * floor((serialNumber % 100000).toDouble() / 10000) +
        floor((serialNumber % 1000000).toDouble() / 100000)
    // Distance up to the next multiple of ten: 45 gives 5, 40 gives 0.
    return (ceil(weightedSum / 10) * 10 - weightedSum).toInt().toShort()
  }
}
