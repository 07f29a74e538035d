/*
 * Identifies a relationship by one string made of the source id, the separator and the target id.
 * The init block splits that string back into source and target root identifiers. Both stay null
 * when idString is null or the split does not give exactly two parts.
 */
package com.privario.cdm

import java.util.UUID

data class CDMRelationshipIdentifier<out T : CDMRelationship>(val value: CDMReferenceToRelationship) : CDMIdentifier<T>(value.value) {

    constructor(source: CDMRootIdentifier<out CDMIdentifiableEntity>, target: CDMRootIdentifier<out CDMIdentifiableEntity>) : this(CDMReferenceToRelationship(source.idString + SEPARATOR + target.idString))
    /**
     * UUID text uses hyphens, not underscores, so this string always splits into exactly two
     * parts.
     */
    constructor(source: UUID, target: UUID) : this(CDMReferenceToRelationship(source.toString() + SEPARATOR + target))

    val source: CDMRootIdentifier<CDMIdentifiableEntity>?
    val target: CDMRootIdentifier<CDMIdentifiableEntity>?

    init {
        // Predictable behaviour: if the Relationship cannot be initialised due to wrong data source(s) and target(s), neither of them will be populated
        val entities = idString?.split(SEPARATOR)?.map { CDMUIDString(it) }
        // For example "a_b" gives source a and target b, while "a_b_c" gives three parts and
        // leaves both null.
        if (entities?.size == 2) {
            source = CDMRootIdentifier(entities[0])
            target = CDMRootIdentifier(entities[1])
        } else {
            source = null
            target = null
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        const val SEPARATOR = "_"

        @SuppressWarnings("UNCHECKED_CAST")
        fun <T : CDMRelationship> fromJson(json: Any) = CDMRelationshipIdentifier<T>(CDMReferenceToRelationship.fromJson(json))
    }

    override fun toJson(): String = value.toJson()

    /**
     * toJson already returns a String, so toString adds nothing here.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toString(), "CDMRelationshipIdentifier")
}
