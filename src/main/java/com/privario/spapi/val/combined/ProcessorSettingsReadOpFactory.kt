/*
 * Singleton read-op factory for processor settings version 1: the base gets a group id, a lambda
 * building ProcessorSettingsVersion1ReadOp, and one storing the decoded value as v1.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiReadOpFactory
import com.privario.spapi.op.ProcessorSettingsVersion1ReadOp
import com.privario.spapi.`val`.ProcessorSettingsUuidVal
import com.privario.spapi.`val`.ProcessorSettingsVersion1ClazzVal

/**
 * The gid is a literal, so it does not follow changes to
 * ProcessorSettingsVersion1ReadOp.ENTITY_ID.
 */
object ProcessorSettingsReadOpFactory:
    CombinedSpapiReadOpFactory<
        ProcessorSettingsUuidVal,
        ProcessorSettingsVersion1ClazzVal,
        CombinedProcessorSettingsVal>(
        gid = 0xCC12,
        factory = {
            ProcessorSettingsVersion1ReadOp(it)
        },
        combinedValFactory = {
            CombinedProcessorSettingsVal(v1 = it)
        }

    )
