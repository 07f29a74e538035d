package com.privario.spapi.transport.simulated

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.DeflaterOutputStream

/**
 * The data log schema of the simulated processor: deflated UTF-8 JSON naming the items of the
 * counter log, with their byte offsets and sizes.
 */
val schemaPayload: ByteArray = ByteArrayOutputStream().also { bytes ->
    DeflaterOutputStream(bytes).use {
        it.write(
            ("{\"version\":\"2.0.0\",\"Items\":[" +
                    "{\"Name\":\"TickDurationMs\",\"Type\":\"LogItem\",\"Offset\":0,\"Size\":4}," +
                    "{\"Name\":\"LastResetTime\",\"Type\":\"LogItem\",\"Offset\":4,\"Size\":4}," +
                    "{\"Name\":\"OperatingTimeSinceLastLogReset\",\"Type\":\"TimeCounter\",\"Offset\":8,\"Size\":4}," +
                    "{\"Name\":\"PowerCycles\",\"Type\":\"EventCounter\",\"Offset\":12,\"Size\":4}" +
                    "]}").toByteArray(Charsets.UTF_8)
        )
    }
}.toByteArray()

/**
 * The counter log that [schemaPayload] describes (little-endian): 100 ms ticks, reset at 0, one
 * hour of operating time and 3 power cycles.
 */
val counterPayload: ByteArray = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
    .putInt(100).putInt(0).putInt(36000).putInt(3).array()

/**
 * The battery log of the simulated processor: empty.
 */
val batteryPayload: ByteArray = ByteArray(0)

/**
 * The last impedance log of the simulated processor: 22 electrodes of zero impedance (16 bits
 * each).
 */
val lastImpedancePayload: ByteArray = ByteArray(44)

/**
 * Serves [counterPayload] through the chunked read interface of [Payload].
 */
class DefaultCounterPayload : Payload(counterPayload)

/**
 * Serves [batteryPayload] through the chunked read interface of [Payload].
 */
class DefaultBatteryPayload : Payload(batteryPayload)
