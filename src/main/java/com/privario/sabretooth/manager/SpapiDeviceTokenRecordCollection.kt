/*
 * Map of device token records keyed by UUID, which Gson writes under the JSON name "records"
 * rather than the property name.
 */
package com.privario.sabretooth.manager

import com.privario.spapi.SpapiDeviceTokenRecord
import com.google.gson.annotations.SerializedName

import java.util.UUID

/**
 * @suppress
 */
internal class SpapiDeviceTokenRecordCollection {
    @SerializedName("records")
    val tokens = mutableMapOf<UUID, SpapiDeviceTokenRecord>()
}
