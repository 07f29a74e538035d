/*
 * Singleton read-op factory for map version 1: the base gets MapVersion1ReadOp's entity id, a
 * lambda building that op, and a wrapper into CombinedMapVal.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiReadOpFactory
import com.privario.spapi.op.MapVersion1ReadOp
import com.privario.spapi.`val`.MapUuidVal
import com.privario.spapi.`val`.MapVersion1ClazzVal

/**
 * Only v1Val is passed, by name, so every other CombinedMapVal constructor parameter must have a
 * default.
 */
object Map1ReadOpFactory : CombinedSpapiReadOpFactory<MapUuidVal, MapVersion1ClazzVal, CombinedMapVal>(
    gid = MapVersion1ReadOp.ENTITY_ID,
    factory = { MapVersion1ReadOp(it) },
    combinedValFactory = { CombinedMapVal(v1Val = it) }
)
