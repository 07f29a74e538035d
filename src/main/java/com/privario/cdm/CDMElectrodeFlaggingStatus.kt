/*
 * Holds one electrode number and its optional flagging status as a typed entity with a fixed
 * schema. It compares by field values and renders a JSON map, and Java serialisation replaces the
 * object with that JSON as raw text.
 */
package com.privario.cdm

open class CDMElectrodeFlaggingStatus(
    val electrode: Int? = null,
    val flaggingStatus: CDMEnumValue<CDMElectrodeFlaggingStatusType>? = null
) : CDMTypedEntity() {
    companion object {

        private const val serialVersionUID = 1L

        val SCHEMA = CDMSchemaFor<CDMElectrodeFlaggingStatus>(
            "Privario",
            "Electrode Flagging Status",
            "1.0"
        )
    }

    object Key {
        const val ELECTRODE = "electrode"
        const val FLAGGING_STATUS = "flaggingStatus"
        const val SCHEMA = "schema"
    }

    override val schema: CDMSchemaFor<CDMElectrodeFlaggingStatus>
        get() {
            return SCHEMA
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Comparing runtime classes means an instance of a subclass of this open class never
        // equals a base instance, even when every field matches.
        if (javaClass != other?.javaClass) {
            return false
        }

        other as CDMElectrodeFlaggingStatus

        if (electrode != other.electrode) {
            return false
        }
        if (flaggingStatus != other.flaggingStatus) {
            return false
        }
        if (schema != other.schema) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // A null electrode or status hashes to 0 through Kotlin's nullable hashCode, so two
        // all-null instances hash alike.
        var result = electrode.hashCode()
        result = 31 * result + flaggingStatus.hashCode()
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson() = mapOf(
        Key.ELECTRODE to electrode,
        Key.FLAGGING_STATUS to flaggingStatus?.toJson(),
        Key.SCHEMA to schema.toJson()
    )

    /**
     * The class name stored beside the JSON text records which entity the text came from.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMElectrodeFlaggingStatus")
}
