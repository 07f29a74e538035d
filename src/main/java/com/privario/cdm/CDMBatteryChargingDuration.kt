package com.privario.cdm

/** CDM **Battery Charging Duration**
  *
  * @param homeCharger
  *   the charging duration using the home charger.
  * @param onTheGoCharger
  *   the charging duration using the on-the-go charger.
  */
open class CDMBatteryChargingDuration(
    val homeCharger: UInt? = null,
    val onTheGoCharger: UInt? = null
): CDMTypedEntity() {
  companion object {
    private const val serialVersionUID: Long = 1
    val SCHEMA: CDMSchemaFor<CDMBatteryChargingDuration> = CDMSchemaFor("Privario", "Battery Charging Duration", "1.0")
  }

  /**
   * The schema is read from the companion on every access, so every instance of this class reports
   * the same schema and name.
   */
  override val schema get() = CDMBatteryChargingDuration.SCHEMA

  /** Indicates fields that may be present in the JSON object */
  object Key {
    /** The name of the **homeCharger** field */
    const val HOME_CHARGER = "homeCharger"

    /** The name of the **onTheGoCharger** field */
    const val ON_THE_GO_CHARGER = "onTheGoCharger"

    /** The name of the **schema** field */
    const val SCHEMA = "schema"
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Only exactly the same runtime class compares equal, so a subclass instance never equals a
    // base instance with the same fields.
    if (javaClass != other?.javaClass) return false

    other as CDMBatteryChargingDuration

    if (homeCharger != other.homeCharger) return false
    if (onTheGoCharger != other.onTheGoCharger) return false
    // Both sides share one schema, so this check only matters between subclasses that override it.
    if (schema != other.schema) return false

    return true
  }

  /**
   * This hashes the same fields that equals compares, with a null field counting as 0, so equal
   * values always hash alike.
   */
  override fun hashCode(): Int {
    var result = homeCharger?.hashCode() ?: 0
    result = 31 * result + (onTheGoCharger?.hashCode() ?: 0)
    result = 31 * result + schema.hashCode()
    return result
  }

  /**
   * Durations are widened to Long so the JSON map holds a plain signed number; 4294967295u becomes
   * 4294967295 rather than -1.
   */
  override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>(
    Pair(Key.HOME_CHARGER, homeCharger?.toLong()),
    Pair(Key.ON_THE_GO_CHARGER, onTheGoCharger?.toLong()),
    Pair(Key.SCHEMA, schema.toJson())
  )

  // Replace this object with its raw JSON form when it is serialised
  override fun writeReplace(): Any = CDMSerialised(JsonExtensions.toRawString(JsonExtensions.toRawJson(toJson())), "CDMBatteryChargingDuration")
}
