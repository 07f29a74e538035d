/*
 * Holds two optional slot-counter aggregates, one for operation out of compliance overall and one
 * for startup, with value equality, a JSON map form, and a serialization hook that stores the
 * instance as that JSON text plus a type name.
 */
package com.privario.cdm

public open class CDMSoundProcessorUsageMetricsCompliance(
    /**
    * Aggregation of sound processor operation that is outside of compliance
    */
public val
                outOfCompliance: com.privario.cdm.CDMSoundProcessorUsageMetricsSlotCounters?
 = null,
    /**
    * Aggregation of sound processor operation that is outside of compliance during startup
    */
public val
                outOfComplianceAtStartup: com.privario.cdm.CDMSoundProcessorUsageMetricsSlotCounters?
 = null
) : CDMEntity() {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact runtime classes means an instance of a subclass never equals a base
        // instance, even with equal fields.
        if (this.javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsCompliance

        if (this.outOfCompliance != other.outOfCompliance) return false
        if (this.outOfComplianceAtStartup != other.outOfComplianceAtStartup) return false

        return true
    }

    public override fun hashCode(): Int {
        var result = 0
        // Null fields add 0, so an instance with both fields null hashes to 0.
        result = 31 * result + (this.outOfCompliance?.hashCode() ?: 0)
        result = 31 * result + (this.outOfComplianceAtStartup?.hashCode() ?: 0)
        return result
    }

    public override fun toJson(): Map<String, Any?> {
        val dict = LinkedHashMap<String, Any?>()
        // Null fields are written as explicit null entries rather than dropped, and the linked map
        // keeps this key order.
        dict["outOfCompliance"] = this.outOfCompliance?.toJson()
        dict["outOfComplianceAtStartup"] = this.outOfComplianceAtStartup?.toJson()
        return dict
    }

    public override fun writeReplace(): Any {
        return CDMSerialised(
                json = JsonExtensions.toRawString(
                        JsonExtensions.toRawJson(this.toJson())
                ),
                typeName = "CDMSoundProcessorUsageMetricsCompliance"
        )
    }

    public companion object {
        private const val serialVersionUID: Long = 1
    }

    /**
     * These strings match the keys used by toJson and the parser, so renaming one means changing
     * all three places.
     */
    object Key {
        const val OUT_OF_COMPLIANCE = "outOfCompliance"
        const val OUT_OF_COMPLIANCE_AT_STARTUP = "outOfComplianceAtStartup"
    }
}
