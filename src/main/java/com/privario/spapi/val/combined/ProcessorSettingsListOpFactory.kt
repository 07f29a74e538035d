/*
 * Singleton list-op factory for processor settings version 1, though its name carries no number,
 * passing ProcessorSettingsVersion1ListOp's entity id and a builder lambda.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiListOpFactory
import com.privario.spapi.op.ProcessorSettingsVersion1ListOp
import com.privario.spapi.`val`.ProcessorSettingsUuidValArray

object ProcessorSettingsListOpFactory :
    CombinedSpapiListOpFactory<ProcessorSettingsUuidValArray>(

        gid = ProcessorSettingsVersion1ListOp.ENTITY_ID,
        factory = {
            ProcessorSettingsVersion1ListOp(it)
        }
    )
