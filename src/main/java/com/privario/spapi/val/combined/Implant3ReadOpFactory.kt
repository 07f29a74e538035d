/*
 * Binds the combined read-op factory to the version 3 implant read op's entity id and builder, and
 * wraps the read value in CombinedImplantVal's v3 field.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiReadOpFactory
import com.privario.spapi.op.ImplantVersion3ReadOp
import com.privario.spapi.`val`.ImplantUuidVal
import com.privario.spapi.`val`.ImplantVersion3ClazzVal

object Implant3ReadOpFactory : CombinedSpapiReadOpFactory<ImplantUuidVal, ImplantVersion3ClazzVal, CombinedImplantVal>(
        ImplantVersion3ReadOp.ENTITY_ID,
        { ImplantVersion3ReadOp(it) },
        { CombinedImplantVal(v3 = it) }
)
