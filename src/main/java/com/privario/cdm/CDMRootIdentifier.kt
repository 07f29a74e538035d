package com.privario.cdm

import java.util.UUID

/**
 * Identifier used to uniquely reference a Root object.
 *
 * The Generic type is only used for compile time checking that the correct types of entity are referenced.
 *
 * @property value [CDMUIDString] from which the [CDMRootIdentifier] is based on.
 * @constructor Create [CDMRootIdentifier] from the provided [CDMUIDString].
 */
@Consistent
data class CDMRootIdentifier<out T : CDMIdentifiableEntity>(
        val value: CDMUIDString
) : CDMIdentifier<T>(value.value) {

    /**
     * Create a [CDMRootIdentifier] from a [String].
     * @param id a String encoding of a UUID.
     */
    constructor(id: String) : this(CDMUIDString(id))

    /**
     * Create a [CDMRootIdentifier] from a [UUID].
     * @param id the UUID to convert to a [CDMRootIdentifier].
     */
    constructor(id: UUID) : this(CDMUIDString(id.toString()))

    /**
     * See [Any.equals] for more information.
     * Compare with another [CDMRootIdentifier] for equality by comparing the internal [value]s.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Uses "is" with a star projection, so identifiers with the same value but different type
        // parameters compare equal; the generic type is not checked at runtime.
        if (other !is CDMRootIdentifier<*>) return false

        // Only value is compared, consistent with hashCode using value alone.
        if (value != other.value) return false

        return true
    }

    /**
     * Provides a hash code for this identifier.
     * This hashcode should not be used for any persistence.
     *
     * @return a hashcode for the values of this object.
     */
    override fun hashCode(): Int =
            value.hashCode()

    /**
     * Overrides [Entity.toJson] by returning the JSON representation of [CDMRootIdentifier].
     */
    override fun toJson(): String =
            value.toJson()

    /**
     * An attempt to convert this type of id to a [UUID].
     *
     * @return a [UUID] or `null` if there is no id string.
     */
    fun toUUID(): UUID? = this.idString?.let(UUID::fromString)

    /**
     * Serialisation as required by JVM (Java)
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toString(), "CDMRootIdentifier")

    companion object {

        /**
         * A [CDMRootIdentifier] holding the UUID value of all zeros.
         *
         * This may be useful for comparisons.
         */
        val zero: CDMRootIdentifier<Nothing> = CDMRootIdentifier(
                UUID(0L, 0L)
        )

        /**
         * Extract [CDMRootIdentifier] from JSON using the [CDMUIDString] extraction method.
         * @param json `Any` object to be converted into a [CDMRootIdentifier]. Valid forms are specified in [fromJson] in [CDMUIDString].
         * @see CDMUIDString.fromJson
         */
        fun <T : CDMIdentifiableEntity> fromJson(json: CDMJsonValue): CDMRootIdentifier<T> = CDMRootIdentifier(
                CDMUIDString.fromJson(json)
        )
    }
}
