/*
 * Reads one implant by ImplantUuidVal through CombinedSpapiReadOp, given three read factories and
 * three version class value types, and produces a CombinedImplantVal. Its ENTITY_ID equals the one
 * in CombinedImplantListOp.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiReadOp
import com.privario.spapi.SpapiClient
import com.privario.spapi.`val`.ImplantUuidVal
import com.privario.spapi.`val`.ImplantVersion1ClazzVal
import com.privario.spapi.`val`.ImplantVersion2ClazzVal
import com.privario.spapi.`val`.ImplantVersion3ClazzVal

class CombinedImplantReadOp(spapiClient: SpapiClient) : CombinedSpapiReadOp<ImplantUuidVal, ImplantVersion1ClazzVal, ImplantVersion2ClazzVal, ImplantVersion3ClazzVal, CombinedImplantVal>(spapiClient, ImplantReadOpFactory, Implant2ReadOpFactory, Implant3ReadOpFactory) {

    companion object {
        const val ENTITY_ID = 0xfcc09
    }

}
