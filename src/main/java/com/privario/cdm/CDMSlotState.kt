/*
 * Holds one processor slot's settings (slot number, master volume, bass and treble), each of which
 * may be null. It turns them into an ordered JSON map tagged with a fixed schema. Java
 * serialisation goes through writeReplace, which stores that JSON as a raw string with a type
 * name. Equality and hashing cover every field plus the schema.
 */
package com.privario.cdm

open class CDMSlotState(
    val slotNumber: UByte? = null,
    val masterVolume: UByte? = null,
    val bass: Byte? = null,
    val treble: Byte? = null
) : CDMTypedEntity() {
    object Key {
        const val SLOT_NUMBER = "slotNumber"
        const val MASTER_VOLUME = "masterVolume"
        const val BASS = "bass"
        const val TREBLE = "treble"
        const val SCHEMA = "schema"
    }

    override val schema: CDMSchemaFor<CDMSlotState>
        get() {
            return SCHEMA
        }

    override fun toJson(): Map<String, Any?> {
        // A linked map keeps the keys in the order they are written. Each number is widened to
        // Short, so a masterVolume of 200u stays 200 rather than reading as -56. A null field
        // stays null.
        return linkedMapOf(
            Key.SLOT_NUMBER to slotNumber?.toShort(),
            Key.MASTER_VOLUME to masterVolume?.toShort(),
            Key.BASS to bass?.toShort(),
            Key.TREBLE to treble?.toShort(),
            Key.SCHEMA to (schema.toJson())
        )
    }

    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMSlotState")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means an instance of a subclass never equals a plain CDMSlotState
        // that holds the same values.
        if (javaClass != other?.javaClass) return false

        other as CDMSlotState

        if (slotNumber != other.slotNumber) return false
        if (masterVolume != other.masterVolume) return false
        if (bass != other.bass) return false
        if (treble != other.treble) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = slotNumber?.hashCode() ?: 0
        result = 31 * result + (masterVolume?.hashCode() ?: 0)
        result = 31 * result + (bass?.hashCode() ?: 0)
        result = 31 * result + (treble?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA = CDMSchemaFor<CDMSlotState>(
            schema = "Privario",
            `class` = "Processor Slot State",
            version = "1.0"
        )
    }
}
