package com.privario.remotecheck.implantcheck.model.compliance

import com.privario.spapi.`val`.MapRfPowerLevelVal

/**
 * @return the [MapRfPowerLevelVal] as a percentage.
 */
val MapRfPowerLevelVal.percentage: Int
    get() = ((get().toShort() * 100) / 255)
