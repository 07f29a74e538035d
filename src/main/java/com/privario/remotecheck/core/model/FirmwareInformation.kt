package com.privario.remotecheck.core.model

import com.privario.cdm.CDMPrivarioImplantType
import com.privario.sabretooth.model.ProcessorModel
import com.privario.spapi.`val`.FirmwareVersionVal

/**
 * Stores firmware information on the connected processor
 * @property firmwareVersion Version of the current firmware
 * @property processorModel Refers to the model of the processor
 * @property implantType Stores the implant type, if known
 */
data class FirmwareInformation(
    val firmwareVersion: FirmwareVersionVal,
    val processorModel: ProcessorModel,
    val implantType: CDMPrivarioImplantType?
)
