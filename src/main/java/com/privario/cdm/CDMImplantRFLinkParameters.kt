/*
 * Holds three optional integer link constants tagged with SCHEMA. equals and hashCode compare the
 * constants and the schema by value, and toJson maps them under the Key names. writeReplace swaps
 * in a CDMSerialised that carries the JSON text for Java serialization.
 */
package com.privario.cdm

open class CDMImplantRFLinkParameters(

        val linkConstantA: Int? = null,

        val linkConstantB: Int? = null,

        val linkConstantK: Int? = null

): CDMTypedEntity() {

    companion object {
        private const val serialVersionUID = 1L

        /**
         * The schema information for the "Implant RF Link Parameters" entity.
         */
        val SCHEMA: CDMSchemaFor<CDMImplantRFLinkParameters> = CDMSchemaFor("Privario", "Implant RF Link Parameters", "1.0")
    }

    object Key {
        const val LINK_CONSTANT_A   = "linkConstantA"
        const val LINK_CONSTANT_B   = "linkConstantB"
        const val LINK_CONSTANT_K   = "linkConstantK"

        const val SCHEMA   = "schema"
    }

    override val schema: CDMSchemaFor<CDMImplantRFLinkParameters> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using is means an instance of a subclass of this open
        // class never equals a base instance, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as CDMImplantRFLinkParameters
        if (this.linkConstantA != other.linkConstantA) return false
        if (this.linkConstantB != other.linkConstantB) return false
        if (this.linkConstantK != other.linkConstantK) return false
        if (this.schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        // Nulls hash as 0, so with A=1 and B, K null the result steps 1, 31, 961, and then becomes
        // 31*961 plus the schema hash.
        var result = 0
        result = 31 * result + (this.linkConstantA?.hashCode() ?: 0)
        result = 31 * result + (this.linkConstantB?.hashCode() ?: 0)
        result = 31 * result + (this.linkConstantK?.hashCode() ?: 0)
        result = 31 * result + this.schema.hashCode()
        return result
    }

    /**
     * Null constants stay in the map as null entries rather than being left out.
     */
    override fun toJson(): AnyMap =
        mapOf(
            Key.LINK_CONSTANT_A to linkConstantA,
            Key.LINK_CONSTANT_B to linkConstantB,
            Key.LINK_CONSTANT_K to linkConstantK,
            Key.SCHEMA to schema.toJson()
        )

    override fun writeReplace(): Any =
        CDMSerialised(JsonExtensions.toRawString(JsonExtensions.toRawJson(toJson())), "CDMImplantRFLinkParameters")
}
