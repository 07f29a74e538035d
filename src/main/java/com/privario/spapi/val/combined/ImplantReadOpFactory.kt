/*
 * Binds the combined read-op factory to the version 1 implant read op's entity id and builder, and
 * passes the read value as CombinedImplantVal's first argument.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiReadOpFactory
import com.privario.spapi.op.ImplantVersion1ReadOp
import com.privario.spapi.`val`.ImplantUuidVal
import com.privario.spapi.`val`.ImplantVersion1ClazzVal

object ImplantReadOpFactory : CombinedSpapiReadOpFactory<ImplantUuidVal, ImplantVersion1ClazzVal, CombinedImplantVal>(
    ImplantVersion1ReadOp.ENTITY_ID,
    { ImplantVersion1ReadOp(it) },
    { CombinedImplantVal(it) }
)
