package com.privario.nucleussmart.core.model

import com.privario.sabretooth.model.DeviceConfiguration
import com.privario.spapi.`val`.DeviceNumberVal

/**
 * Holds an [DeviceNumberVal] and its associated [DeviceConfiguration]
 */
data class AccountUpliftDeviceData(val spDeviceNumber: DeviceNumberVal, val deviceConfiguration: DeviceConfiguration)
