package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiListOpFactory
import com.privario.spapi.op.ImplantVersion1ListOp
import com.privario.spapi.`val`.ImplantUuidValArray

/**
 * Binds capability 52232 to the version 1 implant list operation.
 */
object ImplantListOpFactory : CombinedSpapiListOpFactory<ImplantUuidValArray>(
    52232,
    { ImplantVersion1ListOp(it) }
)
