/*
 * Parses raw BLE advertising bytes into service UUIDs, manufacturer-specific data grouped by
 * company id, and the local name. parse walks the length-prefixed fields once and dispatches on
 * each type byte. UUID lists go through readUuids, which widens 16 and 32 bit values into full
 * UUIDs. Manufacturer fields are appended to a per-id list in arrival order. A field running past
 * the buffer, or an out-of-range read, makes parse return null instead of a partial record, while
 * a zero length ends parsing early and keeps what was read.
 */
package com.privario.spapi.transport.ble.scan.platform

import android.os.ParcelUuid
import com.privario.lego.compattooth.CompatScanRecord
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

/**
 * A scan record read from the raw advertising bytes (a sequence of `length, type, data` fields).
 * Unlike the platform's record it keeps every manufacturer-specific field, also when one company
 * id occurs more than once.
 */
class ExtScanRecord private constructor(
    val serviceUuids: List<ParcelUuid>,
    private val manufacturerSpecificData: Map<Int, List<ByteArray>>,
    val deviceName: String?
) {

    /** The data of each manufacturer-specific field of [manufacturerId], in order; null if none. */
    fun getManufacturerSpecificData(manufacturerId: Int): List<ByteArray>? = manufacturerSpecificData[manufacturerId]

    companion object {

        private const val DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL = 0x02
        private const val DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE = 0x03
        private const val DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL = 0x04
        private const val DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE = 0x05
        private const val DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL = 0x06
        private const val DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE = 0x07
        private const val DATA_TYPE_LOCAL_NAME_SHORT = 0x08
        private const val DATA_TYPE_LOCAL_NAME_COMPLETE = 0x09
        private const val DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF

        /**
         * These are the two halves of the base UUID; readUuids places a short value in bits 32 to
         * 63 of the most significant half.
         */
        private const val BASE_UUID_LEAST_SIGNIFICANT_BITS = -0x7fffff7fa064cb05L // 8000-00805F9B34FB
        private const val BASE_UUID_MOST_SIGNIFICANT_BITS_LOW = 0x1000L          // -0000-1000

        /**
         * Reads the fields of [scanRecord]; null when its bytes are malformed.
         */
        @JvmStatic
        fun parse(scanRecord: CompatScanRecord?): ExtScanRecord? {
            // A null record, or one with null bytes, gives null.
            val bytes = scanRecord?.bytes ?: return null
            val serviceUuids = ArrayList<ParcelUuid>()
            val manufacturerData = LinkedHashMap<Int, MutableList<ByteArray>>()
            var deviceName: String? = null

            var index = 0
            try {
                while (index < bytes.size) {
                    // The length byte counts the type byte plus the data and is read unsigned, so
                    // values from 0x80 up stay positive.
                    val length = bytes[index++].toInt() and 0xFF
                    // A zero length ends the significant data, so any remaining bytes are ignored.
                    if (length == 0) {
                        break
                    }
                    val type = bytes[index].toInt() and 0xFF
                    val start = index + 1
                    // end is exclusive: with the length byte at 0 and length 3, the type sits at
                    // 1, the data at 2 and 3, and the next field starts at 4.
                    val end = index + length
                    // A field claiming more bytes than remain makes the whole record malformed.
                    if (end > bytes.size) {
                        return null
                    }
                    when (type) {
                        DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL, DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE ->
                            readUuids(bytes, start, end, 2, serviceUuids)
                        DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL, DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE ->
                            readUuids(bytes, start, end, 4, serviceUuids)
                        DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL, DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE ->
                            readUuids(bytes, start, end, 16, serviceUuids)
                        DATA_TYPE_LOCAL_NAME_SHORT, DATA_TYPE_LOCAL_NAME_COMPLETE ->
                            deviceName = String(bytes, start, end - start, Charsets.UTF_8)
                        // Fields shorter than the two-byte company id are skipped. The id is
                        // little-endian, e.g. bytes 0x34 0x12 give 0x1234, and the remaining
                        // bytes, possibly none, are copied.
                        DATA_TYPE_MANUFACTURER_SPECIFIC_DATA -> if (end - start >= 2) {
                            val manufacturerId = (bytes[start].toInt() and 0xFF) or ((bytes[start + 1].toInt() and 0xFF) shl 8)
                            manufacturerData.getOrPut(manufacturerId) { ArrayList() } += bytes.copyOfRange(start + 2, end)
                        }
                    }
                    // Every field advances by its length, known type or not, so unknown types are
                    // skipped.
                    index = end
                }
            } catch (e: IndexOutOfBoundsException) {
                // A length byte that is the very last byte leaves no type byte; reading
                // bytes[index] then throws, and that also ends as null.
                return null
            }
            return ExtScanRecord(serviceUuids, manufacturerData, deviceName)
        }

        /** Little-endian UUIDs of [size] bytes; 16 and 32 bit ones sit in the Bluetooth base UUID. */
        private fun readUuids(bytes: ByteArray, start: Int, end: Int, size: Int, into: MutableList<ParcelUuid>) {
            var offset = start
            // Only whole UUIDs are read; trailing bytes shorter than size are dropped.
            while (offset + size <= end) {
                val buffer = ByteBuffer.wrap(bytes, offset, size).order(ByteOrder.LITTLE_ENDIAN)
                val uuid = if (size == 16) {
                    // The 128-bit value is little-endian, so its low eight bytes come first.
                    val leastSignificantBits = buffer.long
                    UUID(buffer.long, leastSignificantBits)
                } else {
                    // Masking reads the short value as unsigned, so a set high bit doesn't
                    // sign-extend over the base bits.
                    val shortUuid = if (size == 2) buffer.short.toLong() and 0xFFFF else buffer.int.toLong() and 0xFFFFFFFFL
                    UUID((shortUuid shl 32) or BASE_UUID_MOST_SIGNIFICANT_BITS_LOW, BASE_UUID_LEAST_SIGNIFICANT_BITS)
                }
                into += ParcelUuid(uuid)
                offset += size
            }
        }
    }
}
