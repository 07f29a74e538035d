package com.privario.cdm

/**
 * percentScore and snr_mB are required, while response value and time may be null when no response
 * was chosen.
 */
open class CDMSpeechReceptionThresholdPresentation(

    /** The value which was presented. */
    val presentedValue: String,

    /** The response value which was chosen, null if none chosen. */
    val responseValue: String? = null,

    /** The date/time at which the response was given, or null. */
    val responseDateTime: CDMDateTime? = null,

    /** The percentage score for this presentation. */
    val percentScore: Int,

    /** The Signal-to-Noise Ratio (in milli-Bels) at which this speech presentation occurred. */
    val snr_mB: Int,

    ) : CDMTypedEntity() {

  /**
   * Every instance reports the companion SCHEMA, which equals and toJson both include.
   */
  override val schema = SCHEMA

  companion object {

    private const val serialVersionUID: Long = 1

    /** Schema for [CDMSpeechReceptionThresholdPresentation]. */
    val SCHEMA = CDMSchemaFor<CDMSpeechReceptionThresholdPresentation>("Privario",
        "Speech Reception Threshold Presentation", "1.0")
  }

  object Key {

    /** Property [presentedValue] for [toJson] and [fromJson] */
    const val PRESENTED_VALUE = "presentedValue"

    /** Property [responseValue] for [toJson] and [fromJson] */
    const val RESPONSE_VALUE = "responseValue"

    /** Property [responseDateTime] for [toJson] and [fromJson] */
    const val RESPONSE_DATE_TIME = "responseDateTime"

    /** Property [percentScore] for [toJson] and [fromJson] */
    const val PERCENT_SCORE = "percentScore"

    /** Property [snr_mB] for [toJson] and [fromJson] */
    const val SNR_M_B = "snr_mB"

    /** Property [schema] for [toJson] and [fromJson] */
    const val SCHEMA = "schema"
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Exact class match, not instanceof, so a subclass instance never equals a base instance even
    // with the same fields.
    if (javaClass != other?.javaClass) return false
    other as CDMSpeechReceptionThresholdPresentation
    if (presentedValue != other.presentedValue) return false
    if (responseValue != other.responseValue) return false
    if (responseDateTime != other.responseDateTime) return false
    if (percentScore != other.percentScore) return false
    if (snr_mB != other.snr_mB) return false
    if (schema != other.schema) return false
    return true
  }

  /**
   * Uses the same fields as equals, so equal objects hash alike; null optionals contribute 0.
   */
  override fun hashCode(): Int {
    var result = 0
    result = 31 * result + presentedValue.hashCode()
    result = 31 * result + (responseValue?.hashCode() ?: 0)
    result = 31 * result + (responseDateTime?.hashCode() ?: 0)
    result = 31 * result + percentScore
    result = 31 * result + snr_mB
    result = 31 * result + schema.hashCode()
    return result
  }

  /**
   * Java serialisation writes the JSON string form instead of the fields, so the stream carries
   * the schema-tagged JSON rather than the class layout.
   */
  override fun writeReplace(): Any =
      CDMSerialised(toJson().toRawJson().toRawString(), "CDMSpeechReceptionThresholdPresentation")

  /**
   * Keys come from Key so toJson and fromJsonStrict stay in step; an absent response is written as
   * a null value, not omitted.
   */
  override fun toJson() = mapOf<String, Any?>(
      Key.PRESENTED_VALUE to presentedValue,
      Key.RESPONSE_VALUE to responseValue,
      Key.RESPONSE_DATE_TIME to responseDateTime?.toJson(),
      Key.PERCENT_SCORE to percentScore,
      Key.SNR_M_B to snr_mB,
      Key.SCHEMA to schema.toJson())
}
