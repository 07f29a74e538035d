/*
 * Carries a raw enum string and returns it verbatim from toJson. For serialisation it is replaced
 * by a CDMSerialised tagged "CDMUnrecognisedEnum".
 */
package com.privario.cdm

class CDMUnrecognisedEnum(val raw: String): CDMToJsonPrimitive {

    override fun toJson(): Any = raw

    /**
     * Two instances are equal only when both are exactly this class and their raw strings are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMUnrecognisedEnum
        if (raw != other.raw) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + raw.hashCode()
        return result
    }

    /**
     * Writes a [CDMSerialised] to serialise this value.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(raw, "CDMUnrecognisedEnum")
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
