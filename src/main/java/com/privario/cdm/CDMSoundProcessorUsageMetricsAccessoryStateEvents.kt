package com.privario.cdm

/**
 * Events of interest related to accessory state during the time interval.
 *
 * @property fmConnections How many times a FM accessory was connected during
 * the time interval.
 * @property autoTelecoilDetectionEnables How many times auto telecoil detection
 * was enabled during the time interval.
 */
open class CDMSoundProcessorUsageMetricsAccessoryStateEvents(
    public val fmConnections: UInt? = null,
    public val autoTelecoilDetectionEnables: UInt? = null,
) : CDMEntity() {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Comparing runtime classes means a subclass instance never equals a base instance, even with
    // equal fields.
    if (javaClass != other?.javaClass) return false

    other as CDMSoundProcessorUsageMetricsAccessoryStateEvents

    if (fmConnections != other.fmConnections) return false
    if (autoTelecoilDetectionEnables != other.autoTelecoilDetectionEnables) return false

    return true
  }

  /**
   * A null field contributes 0, so the hash stays consistent with equals, which treats two nulls
   * as equal.
   */
  override fun hashCode(): Int {
    var result = 0
    result = result * 31 + (fmConnections?.hashCode() ?: 0)
    result = result * 31 + (autoTelecoilDetectionEnables?.hashCode() ?: 0)
    return result
  }
  
  // Unsigned values are written to JSON as Long.
  override fun toJson(): Map<String,Any?> = mutableMapOf<String, Any?>().apply {
    // The UInt is widened to Long, so a value such as 4294967295u is written as 4294967295 rather
    // than as a negative Int.
    put(Key.FM_CONNECTIONS, fmConnections?.toLong())
    put(Key.AUTO_TELECOIL_DETECTION_ENABLES, autoTelecoilDetectionEnables?.toLong())
  }
  
  /**
   * These key strings must match the names read back in fromJsonStrict, or a round trip drops the
   * field.
   */
  object Key {
    const val FM_CONNECTIONS = "fmConnections"
    const val AUTO_TELECOIL_DETECTION_ENABLES = "autoTelecoilDetectionEnables"
  }

  companion object {
    private const val serialVersionUID: Long = 1L
  }

  /**
   * Java serialisation stores the JSON text and the type name instead of the fields.
   */
  override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(),
      "CDMSoundProcessorUsageMetricsAccessoryStateEvents")
}
