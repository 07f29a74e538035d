package com.privario.remotecheck.core.model

import com.privario.cdm.CDMDevice
import com.privario.cdm.CDMDeviceConfiguration
import com.privario.cdm.CDMRootIdentifier

/**
 * Stores general information about the processor connected
 * @property processorIdentifier Identifier specific to the processor
 * @property configuration Stores slots setting of the processor
 */
data class DeviceInformation(
    val processorIdentifier: CDMRootIdentifier<out CDMDevice>,
    val configuration: CDMDeviceConfiguration
)
