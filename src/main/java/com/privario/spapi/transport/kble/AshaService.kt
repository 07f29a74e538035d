/*
 * Reads one characteristic of the service and decodes its bytes into AshaReadOnlyProperties. The
 * ashaService extension returns a service object only when the connection reports that service
 * UUID.
 */
package com.privario.spapi.transport.kble

import com.privario.spapi.util.isBitSet
import java.nio.ByteBuffer
import java.util.UUID

class AshaService(private val bluetoothConnection: BluetoothConnection) {
    companion object {
        val uuid: UUID = UUID.fromString("0000FDF0-0000-1000-8000-00805F9B34FB")
        val readOnlyProperties: CharacteristicReference =
            CharacteristicReference(
                uuid,
                UUID.fromString("6333651E-C481-4A3E-9169-7C902AAD37BB")
            )
    }

    val uuid: UUID
        get() = AshaService.uuid

    suspend fun read(): AshaReadOnlyProperties? {
        return bluetoothConnection.readCharacteristicAsByteArray(readOnlyProperties)?.toAshaReadOnlyProperties()
    }

}

fun ByteArray.toAshaReadOnlyProperties(): AshaReadOnlyProperties {
    val version = this[0].toInt()
    // isBitSet(0) on byte 1 chooses locus 1, otherwise -1; bit 1 of the same byte gives bilateral.
    val locus = if (this[1].isBitSet(0)) 1 else -1
    val bilateral = this[1].isBitSet(1)
    // Bytes 2 through 9 are read as one long in ByteBuffer's default big-endian order. Input
    // shorter than ten bytes makes sliceArray throw.
    val hiSyncId = ByteBuffer.allocate(8).apply {
        position(0)
        put(this@toAshaReadOnlyProperties.sliceArray(2..9))
    }.getLong(0)
    return AshaReadOnlyProperties(version, locus, bilateral, hiSyncId)
}

val BluetoothConnection.ashaService: AshaService?
    get() {
        return if (service(AshaService.uuid) == null) null else AshaService(this)
    }
