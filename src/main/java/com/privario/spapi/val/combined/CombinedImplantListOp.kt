/*
 * Lists implant UUIDs through CombinedSpapiListOp, given three implant list factories; its
 * ENTITY_ID matches CombinedImplantReadOp.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiListOp
import com.privario.spapi.SpapiClient
import com.privario.spapi.`val`.ImplantUuidValArray

class CombinedImplantListOp(spapiClient: SpapiClient) : CombinedSpapiListOp<ImplantUuidValArray>(spapiClient, ImplantListOpFactory, Implant2ListOpFactory, Implant3ListOpFactory) {

    companion object {
        const val ENTITY_ID = 0xfcc09
    }

}
