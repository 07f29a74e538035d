/*
 * Singleton list-op factory for processor settings version 2, passing
 * ProcessorSettingsVersion2ListOp's entity id and a lambda that builds that op.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiListOpFactory
import com.privario.spapi.op.ProcessorSettingsVersion2ListOp
import com.privario.spapi.`val`.ProcessorSettingsUuidValArray

/**
 * The element type matches the version 1 list factory.
 */
object ProcessorSettings2ListOpFactory :
    CombinedSpapiListOpFactory<ProcessorSettingsUuidValArray>(
        gid = ProcessorSettingsVersion2ListOp.ENTITY_ID,
        factory = {
            ProcessorSettingsVersion2ListOp(it)
        }
    )
