/*
 * Holds an entity map whose schema is not recognised and passes it through unchanged, since toJson
 * returns the same map. Equality, hashing and serialisation all go through one JSON string,
 * rendered lazily on first use.
 */
package com.privario.cdm

const val UNRECOGNISED_ENTITY = "Unrecognised"
const val UNRECOGNISED_ENTITY_COMPONENT = "Privario"
const val UNRECOGNISED_ENTITY_VERSION = "1.0"

class CDMUnrecognisedEntity(val raw: Map<String, Any?>) : CDMTypedEntity() {

    override val schema: CDMSchemaFor<CDMUnrecognisedEntity> = SCHEMA

    override fun toJson(): Map<String, Any?> {
            return raw
        }

    /**
     * Marked transient so the cached string is not written out. With PUBLICATION, concurrent first
     * calls may each compute it, but only one result is kept.
     */
    @delegate:Transient
    private val rawJsonString : String by lazy(LazyThreadSafetyMode.PUBLICATION) { toJson().toRawJson().toRawString() }

    /**
     * Compares the rendered JSON text rather than the maps, so equals and hashCode both rest on
     * the same string and stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMUnrecognisedEntity
        if (rawJsonString != other.rawJsonString) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + rawJsonString.hashCode()
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Writes a [CDMSerialised] to serialise this entity.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(rawJsonString, "CDMUnrecognisedEntity")
    }

    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA = CDMSchemaFor<CDMUnrecognisedEntity>(UNRECOGNISED_ENTITY_COMPONENT,
            UNRECOGNISED_ENTITY, UNRECOGNISED_ENTITY_VERSION)

        @Suppress("UNUSED_PARAMETER")
        internal fun updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
            return json
        }

        fun fromJson(json: Map<String, Any?>): CDMUnrecognisedEntity {
            return CDMUnrecognisedEntity.fromJsonStrict(json)
        }

        /**
         * Wraps the map as given, without checking its contents.
         */
        internal fun fromJsonStrict(json: Map<String, Any?>): CDMUnrecognisedEntity {
            return CDMUnrecognisedEntity(json)
        }
    }
}
