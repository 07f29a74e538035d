package com.privario.cdm

/** Known bone conduction implant families */
enum class CDMBoneConductionImplantFamily(val value: String): CDMToJsonPrimitive {
  /** An unrecognised family type */
  UNRECOGNISED("unrecognised"),

  /** The **Osia** bone conduction implant */
  OSIA("osia");

  /**
   * The JSON form is the lowercase value string, not the constant name.
   */
  override fun toJson(): String = value

  // Replace this value with its JSON form when it is serialised
  override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMBoneConductionImplantFamily")

  companion object {
    private const val serialVersionUID: Long = 1
    fun fromJson(json: Any): CDMEnumValue<CDMBoneConductionImplantFamily> = parse(JsonExtensions.tryGetAsString(json))

    // This delegates to fromJson because any string is accepted, and unknown ones become
    // UnrecognisedEnum.
    protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMBoneConductionImplantFamily> = fromJson(json)

    /** Parse a value from a string.
      *
      * @param s The string to parse
      * @return [RecognisedEnum.value] if a recognised value is supplied or [UnrecognisedEnum] containing the unrecognised value
     */
    fun parse(s: String): CDMEnumValue<CDMBoneConductionImplantFamily> = when (s) {
      // An explicit "unrecognised" string maps to the UNRECOGNISED constant, while any other
      // unknown string is wrapped as UnrecognisedEnum.
      UNRECOGNISED.value -> RecognisedEnum(UNRECOGNISED)
      OSIA.value -> RecognisedEnum(OSIA)
      else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
    }
  }
}
