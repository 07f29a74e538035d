/*
 * Holds an optional integer position and an optional string label. Equality and hashing cover both
 * fields plus the schema, and JSON output is keyed by the Key constants. Java serialisation writes
 * the entity as its raw JSON string, tagged with the class name.
 */
package com.privario.cdm

@Suppress("EqualsOrHashCode")
open class CDMSliderLabel(
    val position: Int? = null,
    val label: CDMValue<CDMString>? = null
) : CDMTypedEntity() {
    override val schema: CDMSchemaFor<CDMSliderLabel> = SCHEMA

    object Key {
        const val POSITION = "position"
        const val LABEL = "label"
        const val SCHEMA = "schema"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Instances of different runtime classes are never equal, even when their fields match.
        if (javaClass != other?.javaClass) return false

        other as CDMSliderLabel

        if (position != other.position) return false
        if (label != other.label) return false
        if (schema != other.schema) return false
        return true
    }

    override fun hashCode(): Int {
        var hash = 0
        hash = 31 * hash + (position?.hashCode() ?: 0)
        hash = 31 * hash + (label?.hashCode() ?: 0)
        hash = 31 * hash + schema.hashCode()
        return hash
    }

    /**
     * A null position or label is still written as a key with a null value, so the map always
     * holds all three keys.
     */
    override fun toJson(): Map<String, Any?> {
        val properties = mutableMapOf<String, Any?>()
        properties[Key.POSITION] = position
        properties[Key.LABEL] = label?.toJson()
        properties[Key.SCHEMA] = schema.toJson()
        return properties
    }

    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMSliderLabel")
    }

    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA = CDMSchemaFor<CDMSliderLabel>(
            "Privario",
            "Slider Label",
            "1.0"
        )
    }
}
