/*
 * Holds two optional charge-cycle counts, one for each kind of charger, as a typed CDM entity
 * tagged with a fixed schema. equals and hashCode cover both counts and the schema. toJson writes
 * them under the Key names, and Java serialization goes through writeReplace, which stores the
 * JSON text in place of the object fields.
 */
package com.privario.cdm

public open class CDMBatteryChargingCycles(
        public val homeCharger: UInt? = null, // Cycle Count for Home Charger
        public val onTheGoCharger: UInt? = null // Cycle Count for On The Go Charger
    ) : CDMTypedEntity() {
    public object Key {
        public const val HOME_CHARGER: String = "homeCharger"
        public const val ON_THE_GO_CHARGER: String = "onTheGoCharger"
        public const val SCHEMA: String = "schema"
    }

    override val schema: CDMSchemaFor<CDMBatteryChargingCycles> = CDMBatteryChargingCycles.SCHEMA

    public companion object {
        public val SCHEMA: CDMSchemaFor<CDMBatteryChargingCycles> = CDMSchemaFor("Privario", "Battery Charging Cycles", "1.0")
        private const val serialVersionUID: Long = 1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes stops an instance of a subclass of this open class from
        // equalling a base instance.
        if (other?.javaClass != javaClass) return false
        other as CDMBatteryChargingCycles
        return when {
            this.homeCharger != other.homeCharger -> false
            this.onTheGoCharger != other.onTheGoCharger -> false
            this.schema != other.schema -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        var result = 0
        result = result * 31 + (this.homeCharger?.hashCode() ?: 0)
        result = result * 31 + (this.onTheGoCharger?.hashCode() ?: 0)
        result = result * 31 + this.schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> {
        val mutableMap = mutableMapOf<String, Any?>()
        // Counts are widened to Long, so values above Int.MAX_VALUE, such as 3000000000u, keep
        // their unsigned value. A null count is still written as a key with a null value.
        mutableMap.put(key = Key.HOME_CHARGER, value = this.homeCharger?.toLong())
        mutableMap.put(key = Key.ON_THE_GO_CHARGER, value = this.onTheGoCharger?.toLong())
        mutableMap.put(key = Key.SCHEMA, value = this.schema.toJson())
        return mutableMap
    }

    public override fun writeReplace(): Any {
        // The class name goes with the raw JSON string so the serialised form records which entity
        // type the text describes.
        return CDMSerialised(this.toJson().toRawJson().toRawString(), "CDMBatteryChargingCycles")
    }
}
