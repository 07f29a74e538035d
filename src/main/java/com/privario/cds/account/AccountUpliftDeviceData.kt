package com.privario.cds.account

import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.spapi.`val`.DeviceNumberVal

/**
 * Data holder for an SP device number and its device configuration
 *
 * @property spDeviceNumber the SP device number
 * @property deviceConfiguration the [DeviceConfigurationContainer] for the device
 */
data class AccountUpliftDeviceData(
    val spDeviceNumber: DeviceNumberVal,
    val deviceConfiguration: DeviceConfigurationContainer
)
