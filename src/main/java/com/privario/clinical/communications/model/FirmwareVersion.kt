package com.privario.clinical.communications.model

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

/**
 * The firmware version. This is based directly on the SPAPI type.
 *
 * @property productPlatform Identifies the type of product that the current firmware supports.
 * @property revision Type of hardware adaptation. 0 Unused
 * @property majorRevision The major revision of the current firmware.
 * @property minorRevision The minor revision of the current firmware.
 * @property hardwarePlatform The type of the hardware
 * @property buildType Identifies what specific type of software build this is
 */
@Documentation(description = """
The firmware version. This is based directly on the SPAPI type.
""")
class FirmwareVersion(
        @SerializedName("product_platform") val productPlatform: UByte,
        @SerializedName("revision") val revision: UByte,
        @SerializedName("major_revision") val majorRevision: UByte,
        @SerializedName("minor_revision") val minorRevision: UByte,
        @SerializedName("hardware_platform") val hardwarePlatform: UByte,
        @SerializedName("build_type") val buildType: FirmwareVersionBuildType)
