/*
 * Configures the combined list-op factory with the version 2 implant list op's entity id and
 * builder.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiListOpFactory
import com.privario.spapi.op.ImplantVersion2ListOp
import com.privario.spapi.`val`.ImplantUuidValArray

object Implant2ListOpFactory : CombinedSpapiListOpFactory<ImplantUuidValArray>(
    ImplantVersion2ListOp.ENTITY_ID,
    { ImplantVersion2ListOp(it) }
)
