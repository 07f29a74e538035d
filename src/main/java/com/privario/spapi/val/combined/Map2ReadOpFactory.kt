/*
 * Singleton read-op factory for map version 2: the base gets MapVersion2ReadOp's entity id, a
 * lambda building that op, and a wrapper into CombinedMapVal.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiReadOpFactory
import com.privario.spapi.op.MapVersion2ReadOp
import com.privario.spapi.`val`.MapUuidVal
import com.privario.spapi.`val`.MapVersion2ClazzVal

/**
 * Only v2Val is passed, by name, so every other CombinedMapVal constructor parameter must have a
 * default.
 */
object Map2ReadOpFactory : CombinedSpapiReadOpFactory<MapUuidVal, MapVersion2ClazzVal, CombinedMapVal>(
    gid = MapVersion2ReadOp.ENTITY_ID,
    factory = { MapVersion2ReadOp(it) },
    combinedValFactory = { CombinedMapVal(v2Val = it) }
)
