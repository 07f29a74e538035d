/*
 * Holds one value received for a characteristic, keyed by its reference.
 */
package com.privario.spapi.transport.kble

data class Notification(val characteristicReference: CharacteristicReference, val value: ByteArray) {

    // Compares the byte array by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Notification

        if (characteristicReference != other.characteristicReference) return false
        if (!value.contentEquals(other.value)) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes both hashes with the usual 31 multiplier, so notifications that compare equal by
        // content always hash equal.
        return characteristicReference.hashCode() * 31 + value.contentHashCode()
    }
}
