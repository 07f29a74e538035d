/*
 * Configures the combined list-op factory with the version 1 implant list op's entity id and
 * builder.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiListOpFactory
import com.privario.spapi.op.ImplantVersion1ListOp
import com.privario.spapi.`val`.ImplantUuidValArray

object ImplantListOpFactory : CombinedSpapiListOpFactory<ImplantUuidValArray>(
    ImplantVersion1ListOp.ENTITY_ID,
    { ImplantVersion1ListOp(it) }
)
