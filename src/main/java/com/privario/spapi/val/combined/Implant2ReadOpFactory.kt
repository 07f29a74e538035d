/*
 * Binds the combined read-op factory to the version 2 implant read op's entity id and builder, and
 * wraps the read value in CombinedImplantVal's v2 field.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiReadOpFactory
import com.privario.spapi.op.ImplantVersion2ReadOp
import com.privario.spapi.`val`.ImplantUuidVal
import com.privario.spapi.`val`.ImplantVersion2ClazzVal

object Implant2ReadOpFactory : CombinedSpapiReadOpFactory<ImplantUuidVal, ImplantVersion2ClazzVal, CombinedImplantVal>(
    ImplantVersion2ReadOp.ENTITY_ID,
    { ImplantVersion2ReadOp(it) },
    { CombinedImplantVal(v2 = it) }
)
