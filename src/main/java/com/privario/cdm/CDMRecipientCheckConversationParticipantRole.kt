/*
 * Converts a conversation participant role to and from its JSON string, keeping any unknown string
 * as an unrecognised value rather than rejecting it.
 */
package com.privario.cdm

enum class CDMRecipientCheckConversationParticipantRole private constructor (val `value`: String): CDMToJsonPrimitive {
  CLINICIAN("clinician"),
  RECIPIENT("recipient"),
  CARER("carer")
  ;

  override fun toJson(): String = value

  companion object {
    fun fromJson(json: Any): CDMEnumValue<CDMRecipientCheckConversationParticipantRole> =
      parse(json.tryGetAsString())

    protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMRecipientCheckConversationParticipantRole> =
      fromJson(json)

    /**
     * Matching is exact and case-sensitive, so "Carer" yields UnrecognisedEnum wrapping "Carer".
     */
    fun parse(s: String): CDMEnumValue<CDMRecipientCheckConversationParticipantRole> =
        when(s) {
          "clinician" -> RecognisedEnum(CLINICIAN)
          "recipient" -> RecognisedEnum(RECIPIENT)
          "carer" -> RecognisedEnum(CARER)
          else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
        }
    
    private const val serialVersionUID = 1L
  }
  
  /**
   * Java serialisation writes the JSON string with this type's name in place of the enum constant.
   */
  override fun writeReplace(): Any =
  	CDMSerialised(toJson(), "CDMRecipientCheckConversationParticipantRole")
}
