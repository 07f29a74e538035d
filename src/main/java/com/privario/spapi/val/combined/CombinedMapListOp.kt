package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiListOp
import com.privario.spapi.SpapiClient
import com.privario.spapi.`val`.MapUuidValArray

/**
 * Combined SPAPI list operation to retrieve a list of [MapUuidVal]s from version 2 SPAPI
 * or a list of [MapUuidVal] from version 1 SPAPI.
 *
 * Version 3 uses the version 1 list operation.
 */
class CombinedMapListOp(
        spapiClient: SpapiClient
) : CombinedSpapiListOp<MapUuidValArray>(
        spapiClient,
        Map1ListOpFactory,
        Map2ListOpFactory,
        Map1ListOpFactory
) {
    /**
     * Version 3 reuses the version 1 list factory, so a version 3 device is listed the same way as
     * version 1.
     */
    companion object {

        /** FC_MAP_LOP entity id. */
        @JvmField
        val ENTITY_ID = 1035279
    }
}
