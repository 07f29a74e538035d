/*
 * Checks the JSON wire format of the clinical protocol messages with a Gson built like the data
 * channel's, where each enum entry of the five type-identifier families registers its message
 * class under its identifier on BaseType. Tests read JSON as BaseType and cast it to the expected
 * class, write messages as BaseType and inspect the resulting tree, refuse an unknown identifier,
 * and check that every identifier the server and client capabilities advertise is registered, with
 * no identifier shared by two entries.
 */
package com.privario.clinical.communications.protocol

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.privario.clinical.communications.model.ConnectionStatus
import com.privario.clinical.communications.model.Device
import com.privario.clinical.communications.model.DeviceNumber
import com.privario.clinical.communications.model.FirmwareVersion
import com.privario.clinical.communications.model.FirmwareVersionBuildType
import com.privario.clinical.communications.model.Laterality
import com.privario.clinical.communications.model.Locus
import com.privario.clinical.communications.utils.RuntimeTypeAdapterFactory
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class ProtocolMessagesTest {

    /**
     * Each family is one enum's values(). A family left out of this list has its messages fail to
     * parse, and advertisedTypeIdentifiersAreAllRegistered may fail.
     */
    private val families: List<Array<out HasTypeIdentifierMapping>> = listOf(
        CapabilitiesTypeIdentifiers.values(),
        BaseTypeIdentifiers.values(),
        DevicesTypeIdentifiers.values(),
        SpapiTypeIdentifiers.values(),
        ChatTypeIdentifiers.values(),
    )

    /** The data channel's Gson: every message family registered under its type identifier. */
    private val gson: Gson = GsonBuilder()
        .setDateFormat(TIMESTAMP_FORMAT)
        .registerTypeAdapterFactory(
            RuntimeTypeAdapterFactory.of(BaseType::class.java, TYPE_IDENTIFIER, true).also { factory ->
                families.flatMap { it.asList() }.forEach { factory.registerSubtype(it.extendingType.ourClass, it.typeIdentifier) }
            }
        )
        .create()

    /**
     * Always deserializes as BaseType, so the factory picks the concrete class from
     * type_identifier. Callers cast the result.
     */
    private fun read(json: String): BaseType = gson.fromJson(json, BaseType::class.java)

    @Test
    fun receivedMessagesAreParsedByTheirTypeIdentifier() {
        val write = read(
            """{"type_identifier":"spapi.write_attribute.request","request_id":"r1","device_id":"d1","data":["AAE="],"spapi_id":305}"""
        ) as SpapiWriteAttributeRequest
        assertEquals("r1", write.requestId)
        assertEquals("d1", write.deviceId)
        assertArrayEquals(arrayOf("AAE="), write.data)
        assertEquals(305, write.spapiId)

        val reserve = read("""{"type_identifier":"devices.reserve.request","request_id":"r2","device_ids":["d1","d2"]}""")
        assertArrayEquals(arrayOf("d1", "d2"), (reserve as DevicesReserveRequest).deviceIds)

        val enable = read(
            """{"type_identifier":"spapi.enable_notifications.request","request_id":"r3","device_id":"d1","data":[],"spapi_ids":[4883,4385]}"""
        ) as SpapiEnableNotificationsRequest
        // spapi_ids arrive as JSON numbers and come out as unsigned ints in order: [4883,4385]
        // gives 4883u, 4385u.
        assertEquals(listOf(4883u, 4385u), enable.spapiIds.toList())

        assertEquals(DevicesTypeIdentifiers.DISCOVER_REQUEST.typeIdentifier, read("""{"type_identifier":"devices.discover.request","request_id":"r4"}""").typeIdentifier)
    }

    @Test
    fun sentMessagesAreWrittenWithTheirTypeIdentifier() {
        // Passing BaseType::class.java as the declared type routes the write through the
        // registered factory. The assertions below expect that write to include type_identifier.
        val response = JsonParser.parseString(gson.toJson(SpapiWriteAttributeResponse("r1", "d1", arrayOf("AAE=")), BaseType::class.java)).asJsonObject
        assertEquals("spapi.write_attribute.response", response.get("type_identifier").asString)
        assertEquals("d1", response.get("device_id").asString)
        assertEquals("AAE=", response.getAsJsonArray("data")[0].asString)

        val device = Device(
            "d1", "Processor", 108, Locus.LEFT, Laterality.UNILATERAL, ConnectionStatus.CONNECTING,
            DeviceNumber(1u, 2u, 3u, 4u, 5u),
            FirmwareVersion(1u, 2u, 3u, 4u, 5u, FirmwareVersionBuildType.STANDARD_CLINICAL_RELEASE),
            uintArrayOf(1u)
        )
        val notification = gson.toJson(DevicesReservedDevicesNotification("n1", arrayOf(device)), BaseType::class.java)
        val written = JsonParser.parseString(notification).asJsonObject
        assertEquals("devices.reserved_devices.notification", written.get("type_identifier").asString)
        // The enum is written as lowercase text: CONNECTING becomes "connecting".
        assertEquals("connecting", written.getAsJsonArray("devices")[0].asJsonObject.get("connection_status").asString)

        // What is written is read back as the same kind of message.
        val again = read(notification) as DevicesReservedDevicesNotification
        assertEquals(ConnectionStatus.CONNECTING, again.devices.single().connectionStatus)
    }

    @Test
    fun unknownTypeIdentifierIsRefused() {
        try {
            // fail throws AssertionError, which the catch does not take, so the test passes only
            // when read throws JsonParseException.
            read("""{"type_identifier":"devices.teleport.request","request_id":"r1"}""")
            fail("expected a JsonParseException")
        } catch (expected: JsonParseException) {
        }
    }

    @Test
    fun advertisedTypeIdentifiersAreAllRegistered() {
        val registered = families.flatMap { family -> family.map { it.typeIdentifier } }
        // The list and the set have equal sizes only if no identifier string is shared by two enum
        // entries, whether within one family or across families.
        assertEquals(registered.size, registered.toSet().size)
        val advertised = ServerCapabilities.Send.All.typeIdentifiers + ServerCapabilities.Receive.All.typeIdentifiers +
            ClientCapabilities.Send.All.typeIdentifiers + ClientCapabilities.Receive.All.typeIdentifiers
        // Without this check, an empty advertised set would make the difference below empty, and
        // the test would pass without checking anything.
        assertTrue(advertised.isNotEmpty())
        // The set difference leaves over any advertised identifier that has no registered class,
        // and the failure message names it.
        assertEquals(emptySet<String>(), advertised.toSet() - registered.toSet())
    }
}
