package com.privario.cdm

/**
 * Electrodes default to an empty list rather than null, so absent and explicitly null electrodes
 * stay distinct.
 */
open class CDMPrivarioImplant(
    val electrodes: List<String>? = DEFAULT_ELECTRODES,
    val implantFamily: CDMEnumValue<CDMPrivarioImplantFamily>? = null,
    val implantType: CDMEnumValue<CDMPrivarioImplantType>? = null,
    val implantID: CDMImplantID? = null
) : CDMDeviceRole() {

    override val schema: CDMSchemaFor<CDMPrivarioImplant> = SCHEMA

    companion object {
        private const val serialVersionUID: Long = 1
        val SCHEMA = CDMSchemaFor<CDMPrivarioImplant>(
            schema = "Privario",
            `class` = "Device Role.Privario Implant",
            version = "1.0"
        )

        val DEFAULT_ELECTRODES: List<String> = listOf()
    }

    object Key {
        const val ELECTRODES = "electrodes"
        const val IMPLANT_FAMILY = "implantFamily"
        const val IMPLANT_TYPE = "implantType"
        const val IMPLANTI_D = "implantID"
        const val SCHEMA = "schema"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so a subclass instance never equals a CDMPrivarioImplant even with
        // equal fields.
        if (javaClass != other?.javaClass) return false

        other as CDMPrivarioImplant

        if (electrodes != other.electrodes) return false
        if (implantFamily != other.implantFamily) return false
        if (implantType != other.implantType) return false
        if (implantID != other.implantID) return false
        // Schema takes part in equality, keeping subclasses with a different SCHEMA apart.
        if (schema != other.schema) return false

        return true
    }

    /**
     * Must hash the same fields as equals; null fields contribute 0.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (electrodes?.hashCode() ?: 0)
        result = 31 * result + (implantFamily?.hashCode() ?: 0)
        result = 31 * result + (implantType?.hashCode() ?: 0)
        result = 31 * result + (implantID?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Enum fields serialise both recognised and unrecognised values, so an unknown family string
     * round-trips unchanged.
     */
    override fun toJson(): Map<String, Any?> =
        mutableMapOf<String, Any?>(
            Key.ELECTRODES to electrodes?.toMutableList(),
            Key.IMPLANT_FAMILY to implantFamily?.toJson(),
            Key.IMPLANT_TYPE to implantType?.toJson(),
            Key.IMPLANTI_D to implantID?.toJson(),
            Key.SCHEMA to schema.toJson()
        )

    /**
     * Java serialisation stores the JSON string plus a type tag instead of the object graph.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMPrivarioImplant")
}
