/*
 * Holds a cochlear-implant impedance reading in ohms, a level and an optional stimulation channel
 * inherited from CDMCIChannel. toJson writes these with the fixed schema into an ordered map. Java
 * serialisation replaces the object with a CDMSerialised holding that map as a raw JSON string.
 * Equality and hashing cover the same four values.
 */
package com.privario.cdm

open class CDMCIImpedance(
  val impedance_Ohms: Int? = DEFAULT_IMPEDANCE__OHMS,
  val level_CL: Int? = DEFAULT_LEVEL_C_L,
  channel: CDMValue<CDMCIStimulationChannel>? = null
) : CDMCIChannel(channel) {

  override val schema = SCHEMA

  object Key {

    const val IMPEDANCE__OHMS = "impedance_Ohms"
    const val LEVEL_C_L = "level_CL"
    const val CHANNEL = "channel"
    const val SCHEMA = "schema"
  }

  /**
   * A linkedMapOf keeps the keys in insertion order; an absent channel is written as a null entry
   * rather than being dropped.
   */
  override fun toJson(): Map<String, Any?> = linkedMapOf<String, Any?>(
    Key.IMPEDANCE__OHMS to impedance_Ohms,
    Key.LEVEL_C_L to level_CL,
    Key.CHANNEL to channel?.toJson(),
    Key.SCHEMA to schema.toJson()
  )

  // Java serialisation goes through the raw JSON form of the entity
  override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMCIImpedance")

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Because the class is open, comparing javaClass makes a subclass instance unequal to a base
    // instance even when all fields match.
    if (javaClass != other?.javaClass) return false
    other as CDMCIImpedance
    if (impedance_Ohms != other.impedance_Ohms) return false
    if (level_CL != other.level_CL) return false
    if (channel != other.channel) return false
    if (schema != other.schema) return false
    return true
  }

  /**
   * Starts from 0 for a null reading and folds in each field with multiplier 31, matching the
   * fields that equals compares.
   */
  override fun hashCode(): Int {
    var result = impedance_Ohms?.hashCode() ?: 0
    result = 31 * result + (level_CL?.hashCode() ?: 0)
    result = 31 * result + (channel?.hashCode() ?: 0)
    result = 31 * result + schema.hashCode()
    return result
  }

  companion object {

    private const val serialVersionUID = 1L
    /**
     * With these defaults, omitted constructor arguments give 0 rather than null; null appears
     * only when passed explicitly.
     */
    val DEFAULT_IMPEDANCE__OHMS = 0
    val DEFAULT_LEVEL_C_L = 0
    val SCHEMA = CDMSchemaFor<CDMCIImpedance>("Privario", "CI Channel.Impedance", "1.0")
  }
}
