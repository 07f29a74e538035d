/*
 * Holds five optional unsigned charging alarm values and moves them between object, JSON-style map
 * and serialised form. toJson writes each value under its Key name as a Long, and fromJsonStrict
 * reads the same keys back through UInt.fromJson. writeReplace builds on toJson, so the serialised
 * form is the JSON text plus the class's simple name. Equality and hashing compare all five
 * values.
 */
package com.privario.cdm

class CDMSoundProcessorUsageMetricsChargingAlarmTypes(
  val chargingTemperature: UInt? = null,
  val chargingOverVoltage: UInt? = null,
  val chargingUnderVoltage: UInt? = null,
  val chargingOverCurrent: UInt? = null,
  val batteryUnderVoltageLow: UInt? = null
) : CDMEntity() {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Comparing javaClass rejects null and any subclass instance, so only objects of exactly this
    // class can be equal.
    if (javaClass != other?.javaClass) return false

    other as CDMSoundProcessorUsageMetricsChargingAlarmTypes

    if (chargingTemperature != other.chargingTemperature) return false
    if (chargingOverVoltage != other.chargingOverVoltage) return false
    if (chargingUnderVoltage != other.chargingUnderVoltage) return false
    if (chargingOverCurrent != other.chargingOverCurrent) return false
    if (batteryUnderVoltageLow != other.batteryUnderVoltageLow) return false

    return true
  }

  override fun hashCode(): Int {
    // Null fields add 0 and each step multiplies by 31, so equal objects, as equals defines them,
    // always hash the same.
    var result = chargingTemperature?.hashCode() ?: 0
    result = 31 * result + (chargingOverVoltage?.hashCode() ?: 0)
    result = 31 * result + (chargingUnderVoltage?.hashCode() ?: 0)
    result = 31 * result + (chargingOverCurrent?.hashCode() ?: 0)
    result = 31 * result + (batteryUnderVoltageLow?.hashCode() ?: 0)
    return result
  }

  /**
   * Each UInt becomes a Long so that values above Int.MAX_VALUE stay positive: 4294967295u is
   * written as 4294967295, not as -1. Null fields stay in the map as null entries rather than
   * being left out.
   */
  override fun toJson(): Map<String, Any?> {
    return mapOf(
        Key.CHARGING_TEMPERATURE to chargingTemperature?.toLong(),
        Key.CHARGING_OVER_VOLTAGE to chargingOverVoltage?.toLong(),
        Key.CHARGING_UNDER_VOLTAGE to chargingUnderVoltage?.toLong(),
        Key.CHARGING_OVER_CURRENT to chargingOverCurrent?.toLong(),
        Key.BATTERY_UNDER_VOLTAGE_LOW to batteryUnderVoltageLow?.toLong()
    )
  }

  /**
   * Both toJson and fromJsonStrict use these names, so changing one changes both the written and
   * the accepted format.
   */
  object Key {
    const val CHARGING_TEMPERATURE = "chargingTemperature"

    const val CHARGING_OVER_VOLTAGE = "chargingOverVoltage"

    const val CHARGING_UNDER_VOLTAGE = "chargingUnderVoltage"

    const val CHARGING_OVER_CURRENT = "chargingOverCurrent"

    const val BATTERY_UNDER_VOLTAGE_LOW = "batteryUnderVoltageLow"
  }

  /**
   * The replacement carries the toJson output as a raw string and the simple class name, not the
   * fields themselves.
   */
  override fun writeReplace(): Any =
      CDMSerialised(toJson().toRawJson().toRawString(), CDMSoundProcessorUsageMetricsChargingAlarmTypes::class.java.simpleName)

  companion object {
    private const val serialVersionUID: Long = 1
  }
}

/**
 * Each argument defaults to this object's value, so callers name only what changes; passing null
 * clears a field.
 */
fun CDMSoundProcessorUsageMetricsChargingAlarmTypes.copy(
  chargingTemperature: UInt? = this.chargingTemperature,
  chargingOverVoltage: UInt? = this.chargingOverVoltage,
  chargingUnderVoltage: UInt? = this.chargingUnderVoltage,
  chargingOverCurrent: UInt? = this.chargingOverCurrent,
  batteryUnderVoltageLow: UInt? = this.batteryUnderVoltageLow
): CDMSoundProcessorUsageMetricsChargingAlarmTypes = CDMSoundProcessorUsageMetricsChargingAlarmTypes(
    chargingTemperature,
    chargingOverVoltage,
    chargingUnderVoltage,
    chargingOverCurrent,
    batteryUnderVoltageLow
)

/**
 * Delegates to the strict parser with no other handling.
 */
fun CDMSoundProcessorUsageMetricsChargingAlarmTypes.Companion.fromJson(json: Map<String, Any>): CDMSoundProcessorUsageMetricsChargingAlarmTypes =
    fromJsonStrict(json)

fun CDMSoundProcessorUsageMetricsChargingAlarmTypes.Companion.fromJsonStrict(json: Map<String, Any>): CDMSoundProcessorUsageMetricsChargingAlarmTypes =
    json.parseJson {
      // Every key is optional: a missing key gives a null field, and a present value is converted
      // with UInt.fromJson.
      CDMSoundProcessorUsageMetricsChargingAlarmTypes(
          tryLookupOptionalElement(CDMSoundProcessorUsageMetricsChargingAlarmTypes.Key.CHARGING_TEMPERATURE)?.let { UInt.fromJson(it) },
          tryLookupOptionalElement(CDMSoundProcessorUsageMetricsChargingAlarmTypes.Key.CHARGING_OVER_VOLTAGE)?.let { UInt.fromJson(it) },
          tryLookupOptionalElement(CDMSoundProcessorUsageMetricsChargingAlarmTypes.Key.CHARGING_UNDER_VOLTAGE)?.let { UInt.fromJson(it) },
          tryLookupOptionalElement(CDMSoundProcessorUsageMetricsChargingAlarmTypes.Key.CHARGING_OVER_CURRENT)?.let { UInt.fromJson(it) },
          tryLookupOptionalElement(CDMSoundProcessorUsageMetricsChargingAlarmTypes.Key.BATTERY_UNDER_VOLTAGE_LOW)?.let { UInt.fromJson(it) }
      )
    }

/**
 * Returns the map unchanged for every fromSchemaVersion.
 */
fun CDMSoundProcessorUsageMetricsChargingAlarmTypes.Companion.updateJson(
  json: Map<String, Any>,
  fromSchemaVersion: CDMVersion
): Map<String, Any> = json
