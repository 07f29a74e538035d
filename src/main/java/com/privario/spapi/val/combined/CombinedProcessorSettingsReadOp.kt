/*
 * Sets up a read operation that yields CombinedProcessorSettingsVal values, keyed by
 * ProcessorSettingsUuidVal, from three per-version read factories.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiReadOp
import com.privario.spapi.SpapiClient
import com.privario.spapi.`val`.ProcessorSettingsUuidVal
import com.privario.spapi.`val`.ProcessorSettingsVersion1ClazzVal
import com.privario.spapi.`val`.ProcessorSettingsVersion2ClazzVal

/**
 * ProcessorSettings2ReadOpFactory fills both the second and third factory slots, matching the type
 * arguments, where version 2's class also stands for version 3.
 */
class CombinedProcessorSettingsReadOp(spapiClient: SpapiClient) :
    CombinedSpapiReadOp<ProcessorSettingsUuidVal, ProcessorSettingsVersion1ClazzVal,
    ProcessorSettingsVersion2ClazzVal, ProcessorSettingsVersion2ClazzVal, CombinedProcessorSettingsVal>(
        spapiClient,
        ProcessorSettingsReadOpFactory,
        ProcessorSettings2ReadOpFactory,
        ProcessorSettings2ReadOpFactory)
