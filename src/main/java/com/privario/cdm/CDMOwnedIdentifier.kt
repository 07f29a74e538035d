/*
 * Identifies an entity that is held by another entity, using one reference string that joins the
 * owner's id and the owned id with SEPARATOR. The init block splits that string back into two root
 * identifiers. The secondary constructors build the string from its parts. JSON and Java
 * serialisation go through the wrapped reference.
 */
package com.privario.cdm

import java.util.UUID

public data class CDMOwnedIdentifier<out T : CDMOwnedEntity>(val value: CDMReferenceToOwnedEntity) : CDMIdentifier<T>(value.value) {

    public val owner: CDMRootIdentifier<CDMIdentifiableEntity>?
    public val owned: CDMRootIdentifier<T>?

    init {
        // The id has the form "<owner><SEPARATOR><owned>"
        val ids = idString?.split(SEPARATOR)?.map { CDMUIDString(it) }
        // "a.b" splits into two parts. A string with no separator, or with more than one (for
        // example "a.b.c" gives three parts), or a null idString leaves both owner and owned null.
        if (ids?.size == 2) {
            owner = CDMRootIdentifier(ids.first())
            owned = CDMRootIdentifier(ids.last())
        } else {
            owner = null
            owned = null
        }
    }

    public constructor(owner: CDMRootIdentifier<CDMIdentifiableEntity>, owned: CDMRootIdentifier<T>) :
            this(CDMReferenceToOwnedEntity(owner.idString + SEPARATOR + owned.idString))

    public constructor(owner: UUID, owned: UUID) :
            this(CDMReferenceToOwnedEntity(owner.toString() + SEPARATOR + owned.toString()))

    override fun toJson(): String = value.toJson()

    /**
     * Java serialisation writes this object as its JSON string, tagged with the type name.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMOwnedIdentifier")

    public companion object {
        private const val serialVersionUID = 1L
        public const val SEPARATOR = "."

        public fun <T : CDMOwnedEntity> fromJson(json: Any) =
            CDMOwnedIdentifier<T>(CDMReferenceToOwnedEntity.fromJson(json))
    }
}
