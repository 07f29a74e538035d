/*
 * Holds two optional trigger counters, program and input, and gives them JSON output, value
 * equality and Java serialisation through a JSON string.
 */
package com.privario.cdm

public open class CDMSoundProcessorUsageMetricsUserTriggeredChanges(
    /**
     * The number of times the user has selected a Program.
     */
    public val program: CDMSoundProcessorUsageMetricsUserTrigger? = null,
    /**
     * The number of times the user has selected an Input.
     */
    public val input: CDMSoundProcessorUsageMetricsUserTrigger? = null
): CDMEntity() {

    override fun toJson(): Map<String, Any?> {
        // A null field is written as a null entry under its key rather than left out of the map.
        return mapOf(
            Key.PROGRAM to program?.toJson(),
            Key.INPUT to input?.toJson()
        )
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because javaClass is compared, an instance of a subclass of this open class never equals
        // a base instance.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsUserTriggeredChanges

        if (program != other.program) return false
        if (input != other.input) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (program?.hashCode() ?: 0)
        result = 31 * result + (input?.hashCode() ?: 0)
        // The result works out to 31 × program hash + input hash, with 0 for a null field, so two
        // null fields hash to 0.
        return result
    }

    override fun writeReplace(): Any {
        // Java serialisation writes this CDMSerialised in place of the object, carrying the JSON
        // text and the type name.
        return CDMSerialised(
            json = toJson().toRawJson().toRawString(),
            typeName = "CDMSoundProcessorUsageMetricsUserTriggeredChanges"
        )
    }
    
    public companion object {
        private const val serialVersionUID = 1L
    }
    
    /**
     * fromJsonStrict reads these same key strings, so renaming one changes both the output and the
     * parsing.
     */
    internal object Key {
        const val PROGRAM = "program"
        const val INPUT = "input"
    }
}
