/*
 * Holds the outcome of reading one GATT descriptor: the descriptor, the status code and the
 * optional bytes read. equals and hashCode are written by hand so that two responses with equal
 * array contents compare equal and hash alike.
 */
package com.privario.spapi.transport.kble

/**
 * A BLE GATT descriptor read response object.
 */
data class DescriptorReadResponse(
    val descriptorReference: DescriptorReference,

    val status: Int,

    val value: ByteArray? = null
) {

    /**
     * Arrays compare by content here; the generated data-class equality would compare array
     * identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DescriptorReadResponse

        if (descriptorReference != other.descriptorReference) return false
        if (status != other.status) return false
        // Two null values are equal; a null and a non-null value are not.
        if (value != null) {
            if (other.value == null) return false
            if (!value.contentEquals(other.value)) return false
        } else if (other.value != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = descriptorReference.hashCode()
        result = 31 * result + status
        // A null value adds 0, matching equals, which treats two nulls as equal.
        result = 31 * result + (value?.contentHashCode() ?: 0)
        return result
    }
}
