/*
 * Describes one change to Atlas configuration as its Type plus old and new values, either general
 * or tied to one device serial number.
 */
package com.privario.atlas

import com.privario.atlas.model.DeviceNumber_1_0

sealed class AtlasConfigurationChange(
    val type: Type,
    val oldValue: Any?,
    val newValue: Any?
) {
    enum class Type {
        URL,
        REQUIRED_SECURITY_MASK
    }

    class GeneralAtlasConfigurationChange(
        type: Type,
        oldValue: Any?,
        newValue: Any?
    ) : AtlasConfigurationChange(type, oldValue, newValue)

    /**
     * Unlike the general case, newValue here is non-null.
     */
    class DeviceSpecificAtlasConfigurationChange(
        type: Type,
        val spSerialNumber: DeviceNumber_1_0,
        oldValue: Any?,
        newValue: Any
    ) : AtlasConfigurationChange(type, oldValue, newValue)
}
