package com.privario.cdm

/**
 * Both entity and refs are nullable; null and empty refs are different values for equals and
 * toJson.
 */
open class CDMPersonWithAliases(
    override val entity: CDMValue<CDMPerson>? = null,
    override val refs: List<CDMValue<CDMPersonRef>>? = DEFAULT_REFS
) : CDMIdentifiableEntityWithRefs(entity, refs) {

    @Suppress("RemoveExplicitTypeArguments")
    override val schema: CDMSchemaFor<CDMPersonWithAliases> = SCHEMA

    companion object {
        private const val serialVersionUID: Long = 1L

        @Suppress("RemoveExplicitTypeArguments")
        val SCHEMA: CDMSchemaFor<CDMPersonWithAliases> = CDMSchemaFor("Privario", "Entity With Refs.Person Aliases", "1.0")

        val DEFAULT_REFS: List<CDMValue<CDMPersonRef>> = emptyList()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMPersonWithAliases

        if (entity != other.entity) return false
        if (refs != other.refs) return false
        if (schema != other.schema) return false
        return true
    }

    override fun hashCode(): Int {
        // Null entity or refs hash as 0, consistent with equals treating null as a distinct value.
        var result = entity?.hashCode() ?: 0
        result = 31 * result + (refs?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Unrecognised entity or refs are written back from their stored form, so unknown data
     * survives a round trip; null fields are written as null, not omitted.
     */
    override fun toJson(): Map<String, Any?> = mapOf<String, Any?>(
        Key.ENTITY to entity?.toJson(),
        Key.REFS to refs?.map { it.toJson() },
        Key.SCHEMA to schema.toJson()
    )

    override fun writeReplace() : Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMPersonWithAliases" )

    object Key {
        const val ENTITY = "entity"
        const val REFS = "refs"
        const val SCHEMA = "schema"
    }
}
