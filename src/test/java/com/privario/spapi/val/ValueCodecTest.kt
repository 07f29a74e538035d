/*
 * Round-trips SPAPI value types through their byte codecs: toByteArray writes to a
 * ByteArrayOutputStream and fromByteArray reads from a ByteArrayInputStream. The checks cover
 * width, sign and byte order, refusal of values out of range and of short input, frozen against
 * open enums, length-prefixed strings, UUIDs, structs, and count-prefixed arrays. They also cover
 * struct members left unset, equality across integer widths, the version 1 form of a map, and the
 * version header of a persisted combined map.
 */
package com.privario.spapi.`val`

import com.privario.spapi.exceptions.EnumValueInvalidException
import com.privario.spapi.transport.simulated.model.createDeviceNumberVal
import com.privario.spapi.transport.simulated.model.createMapVal
import com.privario.spapi.util.Converters
import com.privario.spapi.`val`.combined.CombinedMapVal
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.UUID

/**
 * The byte codecs of the SPAPI values: what the processor sends is read back into the same value,
 * and what the app writes is what the processor expects.
 */
class ValueCodecTest {

    /**
     * Collects the bytes that toByteArray writes for the value.
     */
    private fun SpapiValue<*>.bytes(): ByteArray = toByteArray(ByteArrayOutputStream()).toByteArray()

    /**
     * Each int is cut to one byte, so 0xFF gives the byte -1 and 0xee gives -18.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun integersKeepWidthSignAndByteOrder() {
        // SpapiId reads big-endian: 12 34 is 0x1234.
        assertEquals(0x1234, SpapiId.fromByteArray(ByteArrayInputStream(bytes(0x12, 0x34))).get())
        // SecTimestamp is little-endian: 00 01 00 00 is 256.
        assertEquals(256L, SecTimestampVal.fromByteArray(ByteArrayInputStream(bytes(0x00, 0x01, 0x00, 0x00))).get())
        // Encoding takes the same path in reverse: 256 is written low byte first.
        assertArrayEquals(bytes(0x00, 0x01, 0x00, 0x00), SecTimestampVal(256L).bytes())
        // An unsigned byte of 0xFF is 255, a signed one -1.
        assertEquals(255, MasterVolumeVal.fromByteArray(ByteArrayInputStream(bytes(0xFF))).get().toInt())
        assertEquals(-1, AudiometrySignalGainVal.fromByteArray(ByteArrayInputStream(bytes(0xFF))).get().toInt())
        // A source of 1,000,000 gives a timestamp of 1000, a factor of 1000 between the two.
        assertEquals(Converters.secTimestampFromEpoch(1_000_000L).get(), 1000L)
    }

    @Test
    fun outOfRangeValuesAndShortInputAreRefused() {
        try {
            // The constructor itself checks the range, so an out-of-range volume can never be
            // built.
            VolumeVal(11L)
            fail("volume 11 accepted")
        } catch (e: IllegalStateException) {
            // VolumeVal only takes 1..10.
        }
        try {
            // Two bytes for a four-byte value must throw instead of reading past the end.
            SecTimestampVal.fromByteArray(ByteArrayInputStream(bytes(0x01, 0x02)))
            fail("short input accepted")
        } catch (e: IllegalStateException) {
            // Four bytes are needed.
        }
    }

    @Test
    fun enumsOfFrozenAndOpenTypes() {
        // Byte 1 decodes to DISABLED.
        assertTrue(AutoOffVal.fromByteArray(ByteArrayInputStream(bytes(1))).`is`(AutoOffVal.Enum.DISABLED))
        try {
            // 57 is not an AutoOff value, so decoding throws instead of returning a placeholder.
            AutoOffVal.fromByteArray(ByteArrayInputStream(bytes(57)))
            fail("unknown frozen enum accepted")
        } catch (e: EnumValueInvalidException) {
            // A frozen type knows all its values.
        }
        // An open type keeps an unknown id and writes it back unchanged.
        val unknown = BacklinkAudioState2Val.fromByteArray(ByteArrayInputStream(bytes(9)))
        // The unknown id 9 is tagged UNSUPPORTED_VALUE while its raw byte is kept for writing.
        assertTrue(unknown.`is`(BacklinkAudioState2Val.Enum.UNSUPPORTED_VALUE))
        assertArrayEquals(bytes(9), unknown.bytes())
    }

    @Test
    fun stringsUuidsStructsAndArraysRoundTrip() {
        // "Prozessor ü" has 11 characters but 12 UTF-8 bytes, since ü takes two, so 14 bytes are
        // expected and the prefix reads 12.
        val name = BluetoothDeviceNameVal("Prozessor ü")
        val nameBytes = name.bytes()
        // A 16-bit length of the UTF-8 bytes, then the bytes.
        assertEquals(nameBytes.size - 2, (nameBytes[0].toInt() shl 8) or nameBytes[1].toInt())
        assertEquals(name.get(), BluetoothDeviceNameVal.fromByteArray(ByteArrayInputStream(nameBytes)).get())

        val uuid = UUID.randomUUID()
        assertEquals(uuid, MapUuidVal.fromByteArray(ByteArrayInputStream(MapUuidVal(uuid).bytes())).get())

        // Built by the simulated model's factory; the encoding must be exactly
        // DeviceNumberVal.BYTES long and decode to an equal value.
        val deviceNumber = createDeviceNumberVal(serialNumber = 4321L)
        val deviceNumberBytes = deviceNumber.bytes()
        assertEquals(DeviceNumberVal.BYTES, deviceNumberBytes.size)
        assertEquals(deviceNumber, DeviceNumberVal.fromByteArray(ByteArrayInputStream(deviceNumberBytes)))

        val ids = SpapiIdValArray(listOf(SpapiIdVal(0xee4a), SpapiIdVal(0x6544)))
        // For example 0xee4a is written ee 4a and 0x6544 as 65 44, after the count 2.
        val idBytes = ids.bytes()
        // A count byte, then the elements.
        assertArrayEquals(bytes(2, 0xee, 0x4a, 0x65, 0x44), idBytes)
        val read = SpapiIdValArray.fromByteArray(ByteArrayInputStream(idBytes))
        assertEquals(listOf(0xee4a, 0x6544), read.get().map { it.get() })
    }

    @Test
    fun deviceConfigurationWithoutARecipientKeepsItsLayout() {
        // recipientId is never set; the other members are filled with random UUIDs.
        val config = DeviceConfigurationVersion1ClazzVal().apply {
            uniqueIdentifier = DeviceConfigurationUuidVal(UUID.randomUUID())
            processorSettingsId = ProcessorSettingsUuidVal(UUID.randomUUID())
            implantId = ImplantUuidVal(UUID.randomUUID())
            programs = ProgramUuidValArray(listOf(ProgramUuidVal(UUID.randomUUID())))
        }
        val read = DeviceConfigurationVersion1ClazzVal.fromByteArray(ByteArrayInputStream(config.bytes()))
        // The unset recipient still decodes as a value, so the members after it stay aligned and
        // read back unchanged.
        assertEquals(UUID(0, 0), read.recipientId!!.get())
        assertEquals(config.implantId, read.implantId)
        assertEquals(config.programs, read.programs)
    }

    @Test
    fun implantResistorIdWithoutATypeKeepsItsLength() {
        // Only the id is set and the type stays unset; the encoding must still let the id decode
        // as 123456.
        val resistorId = ImplantResistorIdVal().apply { setId(ImplantResistorIdIdVal(123456L)) }
        val read = ImplantResistorIdVal.fromByteArray(ByteArrayInputStream(resistorId.bytes()))
        assertEquals(123456L, read.id!!.get())
    }

    @Test
    fun impedanceParameterWithoutAModeStillWritesItsByte() {
        // A parameter with no mode set still encodes exactly one byte.
        assertArrayEquals(bytes(0), MeasurementMeasureImpedanceParamVal().bytes())
    }

    @Test
    fun equalIntegersOfDifferentWidthsHashAlike() {
        // Int8 5 and UInt32 5 must be equal and hash alike, as the equals and hashCode contract
        // requires for hash-based collections.
        val int8 = IntValue.Int8(5.toByte(), true)
        val uint32 = IntValue.UInt32(5L, true)
        assertEquals(int8, uint32)
        assertEquals(int8.hashCode(), uint32.hashCode())
    }

    @Test
    fun mapConvertedToVersion1KeepsItsBassTrebleFlag() {
        // Master volume is disallowed and bass-treble allowed, so the check shows that toV1
        // carries over that particular flag.
        val v1 = createMapVal(allowBassTreble = true, allowMasterVolume = false).toV1()
        assertTrue(v1.allowedAdjustments!!.isBassTreble)
    }

    @Test
    fun combinedValuesPersistWithTheirVersion() {
        val map = createMapVal(bass = BassVal(-3L))
        // The persisted form starts with the two ASCII bytes 'V' and '2', and fromByteArray reads
        // the version from them.
        val persisted = map.toPersistByteArray(ByteArrayOutputStream()).toByteArray()
        assertArrayEquals(bytes('V'.code, '2'.code), persisted.copyOfRange(0, 2))

        val read = CombinedMapVal.fromByteArray(ByteArrayInputStream(persisted))
        assertEquals(2, read.version)
        assertEquals(map.uniqueIdentifier, read.uniqueIdentifier)
        // bass -3 survives as a signed value through the persisted form.
        assertEquals(-3, read.bass.get().toInt())
        // The version 1 form of the same map converts back with the same members.
        assertEquals(map.uniqueIdentifier, read.toV1().uniqueIdentifier)
    }
}
