/*
 * Singleton list-op factory that gives the shared base MapVersion2ListOp's entity id and a lambda
 * wrapping its argument in that op.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiListOpFactory
import com.privario.spapi.op.MapVersion2ListOp
import com.privario.spapi.`val`.MapUuidValArray

object Map2ListOpFactory : CombinedSpapiListOpFactory<MapUuidValArray>(
    gid = MapVersion2ListOp.ENTITY_ID,
    factory = { MapVersion2ListOp(it) }
)
