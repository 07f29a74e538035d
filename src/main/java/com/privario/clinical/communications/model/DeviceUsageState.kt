package com.privario.clinical.communications.model

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

    /**
     * A type pairing a device identifier and usage state for a device.
     *
     * @property deviceId The unique identifier for the device.
     * @property usageState The operational state for the device.
     */
    @Documentation(description = """
A type pairing a device identifier and usage state for a device.
""")
    class DeviceUsageState(
            @SerializedName("device_id") var deviceId: String,
            @SerializedName("usage_state") val usageState: UsageState)
