package com.privario.cdm

/**
 * A specific type of health care provider who provides health services.
 * Form of [CDMHealthCareProvider]
 */
open class CDMCIClinician : CDMHealthCareProvider() {

    companion object {
        private const val serialVersionUID : Long = 1
        val SCHEMA = CDMSchemaFor<CDMCIClinician>("Privario", "Person Role.Health Care Provider.CI Clinician", "1.0")
    }

    override val schema: CDMSchemaFor<CDMCIClinician> = SCHEMA
    /**
     * Equality depends only on class and schema, since this type has no fields of its own.
     * Subclasses compare unequal to this class because of the javaClass check.
     */
    override fun equals(other: Any?) = when {
        this === other -> true
        javaClass != other?.javaClass -> false
        schema != (other as CDMCIClinician).schema -> false
        else -> true
    }

    /**
     * Consistent with equals, which compares only the schema.
     */
    override fun hashCode() = 0 + schema.hashCode()

    override fun toJson() : Map<String, Any?> =
        mutableMapOf<String, Any?>().apply {
            put(Key.SCHEMA, schema.toJson())
        }

    /**
     * The schema entry is the only JSON key this type writes.
     */
    object Key {
        const val SCHEMA : String = "schema"
    }

    /**
     * Encodes object as a serialised String value
     */
    override fun writeReplace(): Any = CDMSerialised(json = toJson().toRawJson().toRawString(), typeName = "CDMCIClinician")
}
