/*
 * Models one Remote Care compatibility entry: optional lists of sound processor and implant enum
 * values plus optional iOS and Android version requirements, all fixed at construction. Equality
 * and hashing take in every field together with the schema. toJson turns the entry into a map
 * keyed by the Key constants. Java serialisation is redirected through writeReplace, which stores
 * that map as raw JSON text.
 */
package com.privario.cdm

/**
 * Remote Care compatibility requirements for sound processors.
 *
 * @property soundProcessorTypes               Sound processors covered by this entry.
 * @property implantTypes                      Optional array of implant devices associated with the given
 *                                             sound processor types.
 * @property iOS                               iOS version compatibility requirement.
 * @property android                           Android version compatibility requirement.
 * @property schema                            This entity's reference in the schema ecosystem
 */
open class CDMRemoteCareCompatibility(
    soundProcessorTypes : List<CDMEnumValue<CDMSoundProcessorType>>? = null,
    implantTypes : List<CDMEnumValue<CDMPrivarioImplantType>>? = null,
    iOS : CDMRemoteCareVersionRequirement? = null,
    android : CDMRemoteCareVersionRequirement? = null) :
    CDMTypedEntity() {
    val soundProcessorTypes = soundProcessorTypes
    val implantTypes = implantTypes
    val iOS = iOS
    val android = android

    override val schema = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes keeps an instance of a subclass of this open class from ever
        // equalling a base instance with the same fields.
        if (javaClass != other?.javaClass) return false

        other as CDMRemoteCareCompatibility

        if (soundProcessorTypes != other.soundProcessorTypes) return false
        if (implantTypes != other.implantTypes) return false
        if (iOS != other.iOS) return false
        if (android != other.android) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        // The fields are folded in declaration order with multiplier 31, and a null field adds 0;
        // with every field null the result reduces to schema.hashCode().
        var result = 0

        result = 31 * result + (soundProcessorTypes?.hashCode() ?: 0)
        result = 31 * result + (implantTypes?.hashCode() ?: 0)
        result = 31 * result + (iOS?.hashCode() ?: 0)
        result = 31 * result + (android?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()

        return result
    }

    /**
     * Absent fields stay in the map as null values rather than being dropped, and the iOS
     * requirement is written under the key "iOS".
     */
    override fun toJson() = mapOf(
        (CDMRemoteCareCompatibility.Key.SOUND_PROCESSOR_TYPES to soundProcessorTypes?.map { it.toJson() }),
        (CDMRemoteCareCompatibility.Key.IMPLANT_TYPES to implantTypes?.map { it.toJson() }),
        (CDMRemoteCareCompatibility.Key.IO_S to iOS?.toJson()),
        (CDMRemoteCareCompatibility.Key.ANDROID to android?.toJson()),
        (CDMRemoteCareCompatibility.Key.SCHEMA to schema.toJson())
        )

    /**
     * fromJsonStrict looks fields up with literal strings equal to these values, so renaming a key
     * means changing both places.
     */
    object Key {
        const val SOUND_PROCESSOR_TYPES = "soundProcessorTypes"
        const val IMPLANT_TYPES = "implantTypes"
        const val IO_S = "iOS"
        const val ANDROID = "android"
        const val SCHEMA = "schema"
    }
    companion object {
        private const val serialVersionUID = 1L

        /**
         * Strict parsing accepts a persisted schema only if its major version is no higher than
         * the major version of this "1.0" value.
         */
        val SCHEMA = CDMSchemaFor<CDMRemoteCareCompatibility>("Privario", "Remote Care Compatibility", "1.0")
    }
    /**
     * The stored class name travels with the JSON text, so reading it back relies on this exact
     * string.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMRemoteCareCompatibility")
}
