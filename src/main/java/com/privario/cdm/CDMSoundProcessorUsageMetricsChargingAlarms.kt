/*
 * Pairs two optional charging alarm sets, one for the home charger and one for the on-the-go
 * charger. Equality and hashing delegate to the value-based equals and hashCode of
 * CDMSoundProcessorUsageMetricsChargingAlarmTypes.
 */
package com.privario.cdm

class CDMSoundProcessorUsageMetricsChargingAlarms(
  val homeCharger: CDMSoundProcessorUsageMetricsChargingAlarmTypes? = null,
  val onTheGoCharger: CDMSoundProcessorUsageMetricsChargingAlarmTypes? = null
) : CDMEntity() {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as CDMSoundProcessorUsageMetricsChargingAlarms

    if (homeCharger != other.homeCharger) return false
    if (onTheGoCharger != other.onTheGoCharger) return false

    return true
  }

  override fun hashCode(): Int {
    var result = homeCharger?.hashCode() ?: 0
    result = 31 * result + (onTheGoCharger?.hashCode() ?: 0)
    return result
  }

  /**
   * Each charger is written as its own nested toJson map, and a null charger becomes a null entry.
   * A home charger with only chargingTemperature = 5u gives homeCharger → {chargingTemperature=5,
   * the four other keys null}.
   */
  override fun toJson(): Map<String, Any?> {
    return mapOf(
        Key.HOME_CHARGER to homeCharger?.toJson(),
        Key.ON_THE_GO_CHARGER to onTheGoCharger?.toJson()
    )
  }

  object Key {
    const val HOME_CHARGER = "homeCharger"

    const val ON_THE_GO_CHARGER = "onTheGoCharger"
  }

  override fun writeReplace(): Any =
      CDMSerialised(toJson().toRawJson().toRawString(), CDMSoundProcessorUsageMetricsChargingAlarms::class.java.simpleName)

  companion object {
    private const val serialVersionUID: Long = 1
  }
}
