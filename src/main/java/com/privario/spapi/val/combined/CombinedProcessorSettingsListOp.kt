/*
 * Sets up a list operation that combines the ProcessorSettingsListOpFactory with
 * ProcessorSettings2ListOpFactory, the second given twice.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedSpapiListOp
import com.privario.spapi.SpapiClient
import com.privario.spapi.`val`.ProcessorSettingsUuidValArray

class CombinedProcessorSettingsListOp(spapiClient: SpapiClient) : CombinedSpapiListOp<ProcessorSettingsUuidValArray>(
    spapiClient,
    ProcessorSettingsListOpFactory,
    ProcessorSettings2ListOpFactory,
    ProcessorSettings2ListOpFactory)
