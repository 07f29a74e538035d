/*
 * Declares the abstract base for an entity paired with a list of related entities, each held as a
 * CDMValue. Equality and hashing combine entity, refs and schema. Java serialisation is redirected
 * through writeReplace to a CDMSerialised built from the JSON text.
 */
package com.privario.cdm

public abstract class CDMIdentifiableEntityWithRefs(
    entity: CDMValue<CDMIdentifiableEntity>? = null,
    refs: List<CDMValue<CDMIdentifiableEntity>>? = DEFAULT_REFS
) : CDMTypedEntity() {
    public open val entity: CDMValue<CDMIdentifiableEntity>? = entity
    public open val refs: List<CDMValue<CDMIdentifiableEntity>>? = refs

    override val schema: CDMSchemaFor<CDMIdentifiableEntityWithRefs> = SCHEMA

    override fun equals(
        other: Any?
    ): Boolean {
        if (this === other) return true
        // Comparing javaClass means two different subclasses never compare equal, even with
        // identical fields.
        if (javaClass != other?.javaClass) return false
        other as CDMIdentifiableEntityWithRefs
        if (entity != other.entity) return false
        if (refs != other.refs) return false
        if (schema != other.schema) return false
        return true
    }

    override fun hashCode(): Int {
        var result = entity?.hashCode() ?: 0
        result = 31 * result + (refs?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun writeReplace(): Any {
        // The JSON is rendered to a string before being wrapped, together with the name
        // CDMIdentifiableEntityWithRefs.
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMIdentifiableEntityWithRefs")
    }

    public companion object {

        private const val serialVersionUID: Long = 1L

        public val SCHEMA: CDMSchemaFor<CDMIdentifiableEntityWithRefs> =
            CDMSchemaFor(
                schema = "Privario",
                `class` = "Entity With Refs",
                version = "1.0"
            )

        /**
         * Default for refs, so omitting it gives an empty list rather than null; passing null
         * explicitly still stores null.
         */
        public val DEFAULT_REFS: List<CDMValue<CDMIdentifiableEntity>> = emptyList()
    }

    public object Key {

        public const val ENTITY: String = "entity"

        public const val REFS: String = "refs"

        public const val SCHEMA: String = "schema"
    }
}
