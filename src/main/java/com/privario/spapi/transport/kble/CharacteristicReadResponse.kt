/*
 * Carries the reference, status and optional bytes of one characteristic read. Equality and
 * hashing compare the bytes by content, whereas the data class defaults would compare array
 * identity.
 */
package com.privario.spapi.transport.kble

data class CharacteristicReadResponse(
    val characteristicReference: CharacteristicReference,

    val status: Int,

    val value: ByteArray? = null

) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CharacteristicReadResponse

        if (characteristicReference != other.characteristicReference) return false
        if (status != other.status) return false
        // Two null values count as equal; one null and one non-null value do not.
        if (value != null) {
            if (other.value == null) return false
            if (!value.contentEquals(other.value)) return false
        } else if (other.value != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = characteristicReference.hashCode()
        result = 31 * result + status
        result = 31 * result + (value?.contentHashCode() ?: 0)
        return result
    }

}
