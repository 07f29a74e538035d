/*
 * CDMOrganisationWithAliases pairs an optional organisation value with an optional list of
 * organisation reference values, under one fixed schema. Equality and hashing cover the entity,
 * the refs and the schema. toJson writes these three under the Key names, and writeReplace sends
 * Java serialisation through that JSON text instead of the object's fields.
 */
package com.privario.cdm

open class CDMOrganisationWithAliases(
    override val entity: CDMValue<CDMOrganisation>? = null,
    override val refs: List<CDMValue<CDMOrganisationRef>>? = DEFAULT_REFS
) : CDMIdentifiableEntityWithRefs(entity, refs) {

    override val schema: CDMSchemaFor<CDMOrganisationWithAliases> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact runtime classes means an instance of a subclass is never equal to a base
        // instance holding the same values.
        if (javaClass != other?.javaClass) return false

        other as CDMOrganisationWithAliases

        if (entity != other.entity) return false
        if (refs != other.refs) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (entity?.hashCode() ?: 0)
        result = 31 * result + (refs?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> =
        mapOf(
            Key.ENTITY to entity?.toJson(),
            Key.REFS to refs?.map { ref -> ref.toJson() },
            Key.SCHEMA to schema.toJson()
        )

    /**
     * The serialised form is the raw JSON string plus a class tag, so its content always matches
     * what toJson writes.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMOrganisationWithAliases")

    object Key {

        const val ENTITY = "entity"
        const val REFS = "refs"
        const val SCHEMA = "schema"
    }

    companion object {

        private const val serialVersionUID = 1L

        /**
         * With this default, a newly built instance has an empty refs list, not null, so toJson
         * writes an empty array for refs.
         */
        val DEFAULT_REFS = emptyList<CDMValue<CDMOrganisationRef>>()

        /**
         * Its version is 1.0, and fromJsonStrict uses it as the newest major version it accepts.
         */
        val SCHEMA = CDMSchemaFor<CDMOrganisationWithAliases>(
            "Privario",
            "Entity With Refs.Organisation Aliases",
            "1.0"
        )
    }
}
