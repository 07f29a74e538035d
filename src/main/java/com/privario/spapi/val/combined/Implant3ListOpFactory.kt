/*
 * Configures the combined list-op factory with the version 3 implant list op's entity id and
 * builder.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiListOpFactory
import com.privario.spapi.op.ImplantVersion3ListOp
import com.privario.spapi.`val`.ImplantUuidValArray

object Implant3ListOpFactory : CombinedSpapiListOpFactory<ImplantUuidValArray>(
        ImplantVersion3ListOp.ENTITY_ID,
        { ImplantVersion3ListOp(it) }
)
