/*
 * Holds one channel of a CI map: its frequency band, number, threshold and comfort levels, plus
 * the stimulation channel passed on to the superclass. Equality and hashing cover every field and
 * the schema. toJson builds an ordered map that ends with the schema. Java serialisation stores
 * that JSON as a raw string inside a CDMSerialised tagged with the type name.
 */
package com.privario.cdm

/**
 * A channel of a CI MAP.
 *
 * @param frequencyBand
 * The assigned stimulation band.
 *
 * @param number
 * The number assigned to the channel
 *
 * @param t_uCL
 * Threshold level
 *
 * @param c_uCL
 * Comfort level
 *
 * @param channel
 * The stimulation channel
 */
open class CDMCIMapChannel(
  val frequencyBand: CDMValue<CDMFrequencyBand>? = null,
  val number: Int? = DEFAULT_NUMBER,
  val t_uCL: Int? = DEFAULT_T_UC_L,
  val c_uCL: Int? = DEFAULT_C_UC_L,
  channel: CDMValue<CDMCIStimulationChannel>? = null
) : CDMCIChannel(channel) {

  /**
   * These key names are used both for writing JSON here and for reading it in fromJsonStrict, so
   * renaming one breaks reading JSON already written.
   */
  object Key {
    const val FREQUENCY_BAND = "frequencyBand"
    const val NUMBER = "number"
    const val T_UC_L = "t_uCL"
    const val C_UC_L = "c_uCL"
    const val CHANNEL = "channel"
    const val SCHEMA = "schema"
  }

  override val schema: CDMSchemaFor<CDMCIMapChannel> = SCHEMA

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Compares exact runtime classes, so a subclass instance with identical fields is never equal
    // to a CDMCIMapChannel.
    if (javaClass != other?.javaClass) return false

    other as CDMCIMapChannel

    if (frequencyBand != other.frequencyBand) return false
    if (number != other.number) return false
    if (t_uCL != other.t_uCL) return false
    if (c_uCL != other.c_uCL) return false
    if (channel != other.channel) return false
    if (schema != other.schema) return false
    return true
  }

  override fun hashCode(): Int {
    var result = frequencyBand?.hashCode() ?: 0
    result = 31 * result + (number?.hashCode() ?: 0)
    result = 31 * result + (t_uCL?.hashCode() ?: 0)
    result = 31 * result + (c_uCL?.hashCode() ?: 0)
    result = 31 * result + (channel?.hashCode() ?: 0)
    result = 31 * result + schema.hashCode()
    return result
  }

  override fun toJson(): Map<String, Any?> {
    // LinkedHashMap keeps insertion order, so keys come out in this order with schema last; null
    // fields are stored as null entries rather than left out.
    val json = LinkedHashMap<String, Any?>()
    json[Key.FREQUENCY_BAND] = frequencyBand?.toJson()
    json[Key.NUMBER] = number
    json[Key.T_UC_L] = t_uCL
    json[Key.C_UC_L] = c_uCL
    json[Key.CHANNEL] = channel?.toJson()
    json[Key.SCHEMA] = schema.toJson()
    return json
  }

  /**
   * Java serialisation writes this CDMSerialised in place of the object's fields.
   */
  override fun writeReplace(): Any =
    CDMSerialised(toJson().toRawJson().toRawString(), "CDMCIMapChannel")

  companion object {
    private const val serialVersionUID = 1L

    // With these defaults, a channel built without these arguments holds 0, not null; null appears
    // only when passed explicitly.
    val DEFAULT_NUMBER = 0
    val DEFAULT_T_UC_L = 0
    val DEFAULT_C_UC_L = 0

    val SCHEMA = CDMSchemaFor<CDMCIMapChannel>(
      "Privario",
      "CI Channel.Map",
      "1.0"
    )
  }
}
