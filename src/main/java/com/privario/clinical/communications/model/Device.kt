package com.privario.clinical.communications.model

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * The representation of a device.
 *
 * @property id The device id.
 * @property name The device name.
 * @property maximumPacketLength The device maximum packet size in bytes.
 * @property locus The device locus.
 * @property laterality The device laterality.
 * @property connectionStatus The device connection status.
 * @property deviceNumber The device number.
 * @property firmwareVersion The device firmware version.
 * @property capabilities The device capabilities.
 * @property streamingState The audio streaming state.
 * @property deviceConfigurationUuid The unique identifier for the device configuration.
 * @property processorSettingsUuid The unique identifier for the clinical settings
 * @property mapUuids The unique identifiers for the maps.
 */
@Documentation(description = "The representation of a device.")
class Device(
        @SerializedName("id") var id: String,
        @SerializedName("name") var name: String,
        @SerializedName("maximum_packet_length") var maximumPacketLength: Int,
        @SerializedName("locus") var locus: Locus,
        @SerializedName("laterality") var laterality: Laterality,
        @SerializedName("connection_status") var connectionStatus: ConnectionStatus,
        @SerializedName("device_number") var deviceNumber: DeviceNumber,
        @SerializedName("firmware_version") var firmwareVersion: FirmwareVersion,
        @SerializedName("capabilities") var capabilities: UIntArray?,
        @SerializedName("streaming_state") var streamingState: StreamingState = StreamingState.UNKNOWN,
        @SerializedName("device_configuration_uuid") var deviceConfigurationUuid: UUID? = null,
        @SerializedName("processor_settings_uuid") var processorSettingsUuid: UUID? = null,
        @SerializedName("map_uuids") var mapUuids: Array<UUID>? = null)
