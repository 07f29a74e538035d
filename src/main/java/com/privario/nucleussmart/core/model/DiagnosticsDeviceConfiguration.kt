/*
 * Links a device configuration to its processor settings, recipient and implant by UUID.
 */
package com.privario.nucleussmart.core.model

import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * Every UUID is nullable, so any of these links may be absent.
 */
data class DiagnosticsDeviceConfiguration(
        @SerializedName("device_configuration_uuid") val deviceConfigurationUuid: UUID?,
        @SerializedName("processor_settings_uuid") val processorSettingsUuid: UUID?,
        @SerializedName("recipient_uuid") val recipientUuid: UUID?,
        @SerializedName("implant_uuid") val implantUuid: UUID?,
)
