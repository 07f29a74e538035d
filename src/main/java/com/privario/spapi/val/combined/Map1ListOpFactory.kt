/*
 * Singleton list-op factory that gives the shared base MapVersion1ListOp's entity id and a lambda
 * wrapping its argument in that op.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiListOpFactory
import com.privario.spapi.op.MapVersion1ListOp
import com.privario.spapi.`val`.MapUuidValArray

object Map1ListOpFactory : CombinedSpapiListOpFactory<MapUuidValArray>(
    gid = MapVersion1ListOp.ENTITY_ID,
    factory = { MapVersion1ListOp(it) }
)
