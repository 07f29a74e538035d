/*
 * Singleton read-op factory for processor settings version 2: the base receives
 * ProcessorSettingsVersion2ReadOp's entity id, a lambda building that op from its argument, and a
 * lambda that places the decoded ProcessorSettingsVersion2ClazzVal into a combined value.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiReadOpFactory
import com.privario.spapi.op.ProcessorSettingsVersion2ReadOp
import com.privario.spapi.`val`.ProcessorSettingsUuidVal
import com.privario.spapi.`val`.ProcessorSettingsVersion2ClazzVal

/**
 * The v2 argument is named, so CombinedProcessorSettingsVal's other parameters must have defaults.
 */
object ProcessorSettings2ReadOpFactory:
    CombinedSpapiReadOpFactory<
            ProcessorSettingsUuidVal,
            ProcessorSettingsVersion2ClazzVal,
            CombinedProcessorSettingsVal>(
            gid = ProcessorSettingsVersion2ReadOp.ENTITY_ID,
            factory = {
                ProcessorSettingsVersion2ReadOp(it)
            },
            combinedValFactory = {
                CombinedProcessorSettingsVal(v2 = it)
            }

    )
