/*
 * Models a program's settings as an entity whose fields are all optional, and writes it out under
 * a fixed schema. toJson puts the values into an ordered map, and writeReplace reuses that map so
 * that Java serialisation stores the program as JSON text.
 */
package com.privario.cdm

open class CDMProgram(
    val sensitivity: Int? = null,
    val volume: Int? = null,
    val icon: CDMEnumValue<CDMProgramIcon>? = null,
    val refMap: CDMOwnedIdentifier<CDMCIMap>? = null,
    val automaticClassifierEnabled: Boolean? = null,
    val outputStates: List<CDMEnumValue<CDMOutputState>>? = null
) : CDMTypedEntity() {

    override val schema: CDMSchemaFor<CDMProgram> = SCHEMA

    /**
     * The linked map keeps this key order in the output. Unset fields are written as keys with
     * null values rather than left out.
     */
    override fun toJson(): Map<String, Any?> = linkedMapOf<String, Any?>(
        (Key.SENSITIVITY to sensitivity),
        (Key.VOLUME to volume),
        (Key.ICON to icon?.toJson()),
        (Key.REF_MAP to refMap?.toJson()),
        (Key.AUTOMATIC_CLASSIFIER_ENABLED to automaticClassifierEnabled),
        (Key.OUTPUT_STATES to outputStates?.map { it.toJson() }),
        (Key.SCHEMA to schema.toJson())
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes makes a subclass instance unequal to a plain CDMProgram, even
        // when every field matches.
        if (javaClass != other?.javaClass) return false

        other as CDMProgram

        if (sensitivity != other.sensitivity) return false
        if (volume != other.volume) return false
        if (icon != other.icon) return false
        if (refMap != other.refMap) return false
        if (automaticClassifierEnabled != other.automaticClassifierEnabled) return false
        if (outputStates != other.outputStates) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        // Calling hashCode on a null value gives 0 in Kotlin, so an unset field contributes 0
        // before the next multiplication by 31.
        var result = sensitivity.hashCode()
        result = 31 * result + volume.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + refMap.hashCode()
        result = 31 * result + automaticClassifierEnabled.hashCode()
        result = 31 * result + outputStates.hashCode()
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMProgram")

    object Key {
        const val SENSITIVITY = "sensitivity"
        const val VOLUME = "volume"
        const val ICON = "icon"
        const val REF_MAP = "ref_Map"
        const val AUTOMATIC_CLASSIFIER_ENABLED = "automaticClassifierEnabled"
        const val OUTPUT_STATES = "outputStates"
        const val SCHEMA = "schema"
    }

    companion object {
        private const val serialVersionUID: Long = 1

        val SCHEMA = CDMSchemaFor<CDMProgram>("Privario", "Program", "1.0")
    }
}
