/*
 * Turns Bluetooth characteristic UUIDs into short readable labels for the listed SPAPI, device
 * information and ASHA characteristics, falling back to the UUID's own text for any other.
 */
package com.privario.spapi.util

import com.privario.spapi.transport.ble.SpapiOverBle
import com.privario.spapi.transport.kble.AshaService
import com.privario.spapi.transport.kble.DeviceInformationService
import com.privario.spapi.transport.kble.SpapiService
import java.util.UUID

/**
 * If two entries share a key, mapOf keeps the later entry's label.
 */
val CHARACTERISTIC_DESCRIPTIONS = mapOf(
    SpapiOverBle.singleAttributeRead().characteristic to "READ",
    SpapiOverBle.singleAttributeWrite().characteristic to "WRITE",
    SpapiOverBle.operation().characteristic to "OPERATION",
    SpapiOverBle.notification().characteristic to "NOTIFICATION",
    DeviceInformationService.firmwareRevision.characteristicUuid to "FIRMWARE_REVISION",
    SpapiService.advertisingData.characteristicUuid to "ADVERTISING_DATA",
    SpapiService.advertisingScanResponse.characteristicUuid to "ADVERTISING_SCAN_RESPONSE",
    AshaService.readOnlyProperties.characteristicUuid to "ASHA_READ_ONLY_PROPERTIES",
)

/**
 * An unlisted UUID yields its standard hyphenated string form, so the result is never null.
 */
fun UUID.asCharacteristicDescription() = CHARACTERISTIC_DESCRIPTIONS[this] ?: this.toString()
