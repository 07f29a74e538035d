package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiReadOp
import com.privario.spapi.SpapiClient
import com.privario.spapi.`val`.MapUuidVal
import com.privario.spapi.`val`.MapVersion1ClazzVal
import com.privario.spapi.`val`.MapVersion2ClazzVal

/**
 * Combined SPAPI read operation to retrieve a [CombinedMapVal] from version 2 SPAPI
 * or version 1 SPAPI.
 *
 * Version 3 uses the version 2 read operation.
 */
class CombinedMapReadOp(
        spapiClient: SpapiClient
) : CombinedSpapiReadOp<MapUuidVal, MapVersion1ClazzVal, MapVersion2ClazzVal, MapVersion2ClazzVal, CombinedMapVal>(
        spapiClient,
        Map1ReadOpFactory,
        Map2ReadOpFactory,
        Map2ReadOpFactory
) {
    /**
     * Version 3 reuses the version 2 read factory, so its result type is the version 2 map class.
     */
    companion object {

        /** FC_MAP_ROP entity id. */
        @JvmField
        val ENTITY_ID = 1035280
    }
}
