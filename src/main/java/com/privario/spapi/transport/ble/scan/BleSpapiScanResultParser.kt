/*
 * Turns one BLE advertisement into a SpapiClientRecord. Both constructors fill the same fields:
 * one takes a device, a UUID set and raw manufacturer bytes, and the other parses a
 * CompatScanResult's scan record. When the scan record has no manufacturer data, the second
 * constructor falls back to advertisement bytes carried in the device name. Every derived value
 * (kind, locus, name, ids, flags) is recomputed from those fields on each access, and createRecord
 * collects them into the builder. The name fallback sets vspName during construction, and that
 * later changes both deviceType and name.
 */
package com.privario.spapi.transport.ble.scan

import android.util.Base64
import com.privario.common.util.Checks
import com.privario.common.util.SLog
import com.privario.lego.compattooth.CompatBluetoothDevice
import com.privario.lego.compattooth.CompatScanResult
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.transport.ble.SpapiOverBle
import com.privario.spapi.transport.ble.scan.platform.ExtScanRecord
import com.privario.spapi.transport.ble.`val`.BleAdvertisementBondingOptionalVal
import com.privario.spapi.transport.ble.`val`.BleAdvertisementLateralityVal
import com.privario.spapi.transport.ble.`val`.BleAdvertisementLocusVal
import com.privario.spapi.transport.ble.`val`.BleAdvertisementSupportsAshaVal
import com.privario.spapi.transport.ble.`val`.BleAdvertisementVal
import com.privario.spapi.transport.kble.MfiService
import com.privario.spapi.util.Converters
import com.privario.spapi.`val`.PackedStructValue
import java.util.Locale
import java.util.UUID

/**
 * Parser for [BleSpapiScanResult].
 */
class BleSpapiScanResultParser {

    /**
     * Null when built from the device-and-bytes constructor, so name then uses only the device's
     * own name.
     */
    private val record: ExtScanRecord?
    private val identifier: String
    private val deviceName: String?
    private val serviceUuids: MutableSet<UUID>
    private val advertisement: BleAdvertisementVal?
    private var vspName: String? = null

    /**
     * Constructs the [BleSpapiScanResultParser] with a [CompatBluetoothDevice], [UUID]s from scan result
     * and the manufacturer data from scan result.
     */
    constructor(bluetoothDevice: CompatBluetoothDevice,
                serviceUUIDs: Set<UUID>,
                manufacturerData: ByteArray) {
        record = null
        identifier = bluetoothDevice.address
        deviceName = bluetoothDevice.name
        // Copied into a new set, so later changes to the caller's set cannot change kind.
        serviceUuids = HashSet(serviceUUIDs)
        advertisement = parseAdvertisementData(manufacturerData)
    }

    /**
     * Constructs the [BleSpapiScanResultParser] with [CompatScanResult].
     */
    constructor(result: CompatScanResult) {
        record = ExtScanRecord.parse(result.scanRecord)
        identifier = result.device.address
        deviceName = result.device.name
        // With no parsed record or no UUIDs this set is empty, so kind can then only be 1 or 0.
        serviceUuids = record?.serviceUuids?.mapTo(HashSet()) { it.uuid } ?: HashSet()

        // Data for this company id is joined into one array before parsing; when it is present,
        // the device-name fallback below is never tried.
        val manufacturerData = record?.getManufacturerSpecificData(CLTD_COMPANY_ID)
        advertisement = if (manufacturerData != null) {
            val advertisementData = Converters.concatListOfArrays(manufacturerData)
            parseAdvertisementData(advertisementData)
        } else run {
            // Without manufacturer data, the device name may carry "<base64 advertisement>><name>".
            record?.deviceName?.let {
                /**
                 * Trailing empty pieces are dropped, so a name like "AAAA>Left" gives ["AAAA",
                 * "Left"] and uses the fallback, while "AAAA>" gives one piece and skips it; any
                 * pieces after the second are ignored.
                 */
                val delimited = it.split(">".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (delimited.size > 1) {
                    val base64AData = delimited[0]
                    try {
                        val advertisementData = Base64.decode(base64AData, Base64.DEFAULT)
                        // Set only after decoding succeeds, so a bad base64 prefix leaves vspName
                        // null. If the decoded bytes then fail to parse, vspName stays set and the
                        // advertisement is null.
                        vspName = delimited[1]
                        return@run parseAdvertisementData(advertisementData)
                    } catch (t: Throwable) {
                        SLog.i("Unable to parse base64 advertisement data", t)
                    }
                }
            }
            return@run null
        }
    }

    private val deviceModel: Int
        get() = advertisement?.deviceModel?.get()?.toInt() ?: -1

    private val deviceType: Int
        get() {
            // Whenever the name fallback was taken, the type is 2 even if the advertisement itself
            // is null.
            vspName?.let {
                // Advertisement data embedded in the device name.
                return 2
            }

            return advertisement?.deviceType?.get()?.toInt() ?: -1
        }

    private val kind: Int
        get() {
            // Order matters: a processor device type gives 1 even if the SP BLE API service is
            // also advertised. Kind 3 needs all three of the MFi service, an upper-cased address
            // starting with the OUI, and a trimmed name exactly equal to OUTDATED_NAME.
            if (deviceType == DEVICE_TYPE_PROCESSOR) {
                // Legacy processor-compatible devices.
                return 1
            } else if (Checks.contains(serviceUuids, false, SpapiOverBle.SERVICE)) {
                // The client must support SP BLE API.
                return 2
            } else if (Checks.contains(serviceUuids, false, MfiService.uuid) &&
                identifier.uppercase(Locale.US).startsWith(CLTD_COMPANY_MAC_OUI) &&
                OUTDATED_NAME == name) {
                // Device with the outdated name advertising the MFi service.
                return 3
            } else {
                return 0
            }
        }

    private val locus: Int
        get() {
            return advertisement?.locus?.let {
                // The when has a branch for both LEFT and RIGHT; a missing locus or a missing
                // advertisement gives 0.
                when (it.get() as BleAdvertisementLocusVal.Enum) {
                    BleAdvertisementLocusVal.Enum.LEFT -> -1
                    BleAdvertisementLocusVal.Enum.RIGHT -> 1
                }
            } ?: 0
        }

    private val name: String?
        get() {
            val name = if (record != null) {
                // Precedence is the name decoded from the fallback, then the scan record's name,
                // then the device's own name.
                vspName ?: record.deviceName ?: deviceName

            } else {
                deviceName
            }

            // Strip white space.
            return name?.trim { it <= ' ' }
        }

    private val otherId: Long
        get() = advertisement?.otherId?.get() ?: -1

    private val ownId: Long
        get() = advertisement?.ownId?.get() ?: -1

    private val isBilateral: Boolean
        get() {
            // A missing advertisement or laterality counts as not bilateral.
            return advertisement?.laterality?.`is`(BleAdvertisementLateralityVal.Enum.BILATERAL) ?: false
        }

    private val isBondingOptional: Boolean
        get() {
            // A default of 0 is supplied, so the flag is true only when the advertised value is
            // exactly 1.
            return advertisement?.getBondingOptional(BleAdvertisementBondingOptionalVal(0.toShort()))?.get() ==
                1.toShort()
        }

    private val isSupportsAsha: Boolean
        get() = advertisement?.getSupportsAsha(BleAdvertisementSupportsAshaVal(0.toShort()))?.get() ==
            1.toShort()

    /**
     * Create [SpapiClientRecord] based on the parsed advertisement data.
     */
    fun createRecord(): SpapiClientRecord = SpapiClientRecord.Builder("BLE", identifier)
        .setName(name, isNameTruncated)
        .setLocus(locus)
        .setBilateral(isBilateral, ownId, otherId)
        .setModel(deviceModel)
        .setKind(kind)
        .setBondingOptional(isBondingOptional)
        .setSupportsAsha(isSupportsAsha)
        .build()

    /**
     * Counts UTF-8 bytes of the trimmed name, so "Hearing aid left one" (20 bytes) reaches the
     * limit and counts as truncated; characters needing several bytes reach it sooner.
     */
    private val isNameTruncated: Boolean
        get() {
            return name?.let {
                return it.toByteArray().size >= RECORD_NAME_MAX_LENGTH
            } ?: false
        }

    /**
     * Each property is recomputed here, including kind, which itself reads deviceType and name.
     */
    override fun toString(): String {
        return "BleSpapiScanResultParser [name=" +
            name +
            ", kind=" +
            kind +
            ", locus=" +
            locus +
            ", bilateral=" +
            isBilateral +
            ", deviceType=" +
            deviceType +
            ", deviceModel=" +
            deviceModel +
            ", bondingOptional=" +
            isBondingOptional +
            ", supportsAsha=" +
            isSupportsAsha +
            ", ownId=" +
            ownId +
            ", otherId=" +
            otherId +
            "]"
    }

    companion object {

        /**
         * Selects the manufacturer-specific data to parse; the OUI below is matched as an address
         * prefix in kind.
         */
        private const val CLTD_COMPANY_ID = 0x497
        private const val CLTD_COMPANY_MAC_OUI = "84:77:78"
        private const val DEVICE_TYPE_PROCESSOR = 0x01
        private const val OUTDATED_NAME = "SP"
        private const val RECORD_NAME_MAX_LENGTH = 20

        /**
         * Parses the advertisement data into [BleAdvertisementVal].
         */
        private fun parseAdvertisementData(bytes: ByteArray): BleAdvertisementVal? {
            // Only version 0 is parsed. Any other version, or any exception from reading the
            // version or the body, returns null.
            try {
                val version = parseAdvertisementVersion(bytes)
                if (version == 0.toByte()) {
                    return BleAdvertisementVal.fromByteArray(Converters.byteIn(bytes))
                }
            } catch (t: Throwable) {
                SLog.i("Advertisement parsing failed", t)
                return null
            }
            return null
        }

        /**
         * Parses the advertisement data to extract the version, it's an one-byte length field.
         */
        private fun parseAdvertisementVersion(bytes: ByteArray): Byte {
            // An empty read maps to -1, which the caller treats as an unsupported version.
            val data = PackedStructValue.read(bytes, 0, 4, 8, false)
            return if (data.isEmpty()) -1 else data[0]
        }
    }
}
