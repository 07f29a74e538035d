package com.privario.cdm

/**
 * The CDM entity of Implant Voltage Parameters.
 *
 * @property vddLowLimit The value of vddLowLimit parameter of implant.
 * @property vddHighLimit The value of vddHighLimit parameter of implant.
 */
open class CDMImplantVoltageParameters(
        val vddLowLimit : Int? = null,
        val vddHighLimit : Int? = null

) : CDMTypedEntity() {

    /**
     * Every CDM entity declares the [CDMSchemaFor] it represents.
     */
    override val schema: CDMSchemaFor<CDMImplantVoltageParameters> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes, not using is, keeps equality symmetric with subclasses of
        // this open class.
        if (javaClass != other?.javaClass) return false

        other as CDMImplantVoltageParameters

        if (vddLowLimit != other.vddLowLimit) return false
        if (vddHighLimit != other.vddHighLimit) return false
        // Two instances whose limits match still differ if their schema differs.
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = vddLowLimit?.hashCode() ?: 0
        result = 31 * result + (vddHighLimit?.hashCode() ?: 0)
        // The schema is folded in with the same multiplier 31 as the fields, so hashCode stays
        // consistent with equals.
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson() : Map<String, Any?> =
        mutableMapOf(
            Key.VDD_LOW_LIMIT to vddLowLimit,
            Key.VDD_HIGH_LIMIT to vddHighLimit,
            Key.SCHEMA to schema.toJson()
        )

    /**
     * Java serialisation stores the raw JSON text and a type tag instead of the object's fields.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMImplantVoltageParameters")

    companion object {

        private const val serialVersionUID = 1L

        /**
         * The [CDMSchemaFor] that this type represents
         */
        val SCHEMA: CDMSchemaFor<CDMImplantVoltageParameters> =
            CDMSchemaFor("Privario", "Implant Voltage Parameters", "1.0")
    }

    /**
     * These keys are shared by toJson and fromJsonStrict, so renaming one changes the persisted
     * format in both directions.
     */
    object Key {
        const val VDD_LOW_LIMIT = "vddLowLimit"
        const val VDD_HIGH_LIMIT = "vddHighLimit"
        const val SCHEMA = "schema"
    }
}
