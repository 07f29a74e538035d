package com.privario.spapi.transport.kble

import java.util.UUID

//Service for getting and setting the current values or active values for all of the hearing aids features

class NonSpapiHearingAidService(private val bluetoothConnection: BluetoothConnection) {

    /**
     * All four characteristics live under this one service UUID, so a reference is the service
     * UUID plus its own characteristic UUID.
     */
    companion object {
        val uuid: UUID = UUID.fromString("111c6c6b-c9bc-4704-bb14-2ffd32b5aa31")
        val volume = CharacteristicReference(
            uuid,
            UUID.fromString("11191857-6a7e-4b77-8655-feb603498758")
        )
        val activeProgram = CharacteristicReference(
            uuid,
            UUID.fromString("1112ca69-929b-44ad-9821-97078d06c362")
        )
        val bass = CharacteristicReference(
            uuid,
            UUID.fromString("1113ca69-929b-44ad-9821-97078d06c362")
        )
        val treble = CharacteristicReference(
            uuid,
            UUID.fromString("1114ca69-929b-44ad-9821-97078d06c362")
        )
    }

    // Reports the SPAPI service UUID, whose presence marks support for this service
    val uuid: UUID
        get() = SpapiService.uuid

    //Reads the characteristic as a byte array and returns its first byte as an Int.
    //Only reads the first byte in the array.
    suspend fun readActiveProgram(): Int? {
        // Only the first byte counts, and it is sign-extended, so a stored 0xFF comes back as -1.
        // The result is null when the read returns null.
        return bluetoothConnection.readCharacteristicAsByteArray(activeProgram)?.get(0)?.toInt()
    }

    /**
     * Reads the same way as the active program: one signed byte, or null.
     */
    suspend fun readBass(): Int? {
        return bluetoothConnection.readCharacteristicAsByteArray(bass)?.get(0)?.toInt()
    }

    suspend fun readTreble(): Int? {
        return bluetoothConnection.readCharacteristicAsByteArray(treble)?.get(0)?.toInt()
    }

    suspend fun readVolume(): Int? {
        return bluetoothConnection.readCharacteristicAsByteArray(volume)?.get(0)?.toInt()
    }

    /**
     * value.toByte() keeps only the low 8 bits, so 256 is written as 0 and 200 is read back as
     * -56.
     */
    suspend fun writeActiveProgram(value: Int): CharacteristicWriteResponse {
        val response =
            bluetoothConnection.writeCharacteristicAsync(activeProgram, byteArrayOf(value.toByte())).await()
        return response
    }

    /**
     * The write suspends until the response arrives, and values wrap to one byte as for the active
     * program.
     */
    suspend fun writeBass(value: Int): CharacteristicWriteResponse {
        return bluetoothConnection.writeCharacteristicAsync(bass, byteArrayOf(value.toByte())).await()
    }

    suspend fun writeTreble(value: Int): CharacteristicWriteResponse {
        return bluetoothConnection.writeCharacteristicAsync(treble, byteArrayOf(value.toByte())).await()
    }

    suspend fun writeVolume(value: Int): CharacteristicWriteResponse {
        return bluetoothConnection.writeCharacteristicAsync(volume, byteArrayOf(value.toByte())).await()
    }


}
