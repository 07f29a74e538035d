package com.privario.cdm

/** Device microphone degradation status
 * 
 * @property noDegradation count of no degradation observed
 * @property gradualDegradation count of gradual degradation observed
 * @property catastrophicDegradation count of catastrophic degradation observed
 **/
open class CDMMicrophoneDegradationStateChanges(
        val noDegradation: UInt? = null,
        val gradualDegradation: UInt? = null,
        val catastrophicDegradation: UInt? = null
) : CDMTypedEntity() {

    override val schema: CDMSchemaFor<CDMMicrophoneDegradationStateChanges> = SCHEMA

    companion object {

        private const val serialVersionUID = 1L

        /**
         * The schema ID for CDMMicrophoneDegradationStateChanges data
         */
        val SCHEMA = CDMSchemaFor<CDMMicrophoneDegradationStateChanges>("Privario", "Microphone Degradation States", "1.0")

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes rather than using is keeps equality symmetric for this open
        // class: a subclass instance never equals a base instance.
        if (javaClass != other?.javaClass) return false

        other as CDMMicrophoneDegradationStateChanges

        if (noDegradation != other.noDegradation) return false
        if (gradualDegradation != other.gradualDegradation) return false
        if (catastrophicDegradation != other.catastrophicDegradation) return false
        // Schema takes part in equality, so equal counts under different schemas are not equal.
        if (schema != other.schema) return false

        return true
    }

    /**
     * Must use the same fields as equals, schema included, to keep the equals/hashCode contract.
     */
    override fun hashCode(): Int {
        var result = noDegradation?.hashCode() ?: 0
        result = 31 * result + (gradualDegradation?.hashCode() ?: 0)
        result = 31 * result + (catastrophicDegradation?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * UInt counts are written as Long so a JSON number can hold the full unsigned range; null
     * counts stay null under their keys.
     */
    override fun toJson(): JsonMap = mutableMapOf(
            Key.NO_DEGRADATION to noDegradation?.toLong(),
            Key.GRADUAL_DEGRADATION to gradualDegradation?.toLong(),
            Key.CATASTROPHIC_DEGRADATION to catastrophicDegradation?.toLong(),
            Key.SCHEMA to schema.toJson(),
    )

    /**
    * Replaces this entity with a [CDMSerialised] when serialised.
    */
    override fun writeReplace(): Any {
        // Java serialisation stores the raw JSON string and a class tag instead of the object
        // graph, so the JSON form is what gets persisted.
        return CDMSerialised(
                json = toJson().toRawJson().toRawString(),
                typeName = "CDMMicrophoneDegradationStateChanges")
    }


    /**
     * All persisted keys
     */
    internal object Key {
        /**
         * These strings are persisted keys; renaming one stops existing stored data from matching.
         */
        const val SCHEMA = "schema"
        /**  Count of no degradation observed */
        const val NO_DEGRADATION = "noDegradation"
        /**  Count of gradual degradation observed */
        const val GRADUAL_DEGRADATION = "gradualDegradation"
        /**  Count of catastrophic degradation observed */
        const val CATASTROPHIC_DEGRADATION = "catastrophicDegradation"
    }
}
