package com.privario.cdm

/** The Bone Conduction Implant configured in the device set
  *
  * @param implantFamily the implant family
  * @param implantType the implant type
  * @param chipID The complete chip information for a Bone Conduction Implant
  */
open class CDMBoneConductionImplant(
    val implantFamily: CDMEnumValue<CDMBoneConductionImplantFamily>? = null,
    val implantType: CDMEnumValue<CDMBoneConductionImplantType>? = null,
    val chipID: CDMImplantChipID? = null
): CDMDeviceRole() {
  companion object {
    private const val serialVersionUID: Long = 1
    val SCHEMA: CDMSchemaFor<CDMBoneConductionImplant> = CDMSchemaFor("Privario", "Device Role.Bone Conduction Implant", "1.0")
  }

  /**
   * Every instance reports the companion schema, so equals, hashCode and toJson all see the same
   * schema.
   */
  override val schema get() = CDMBoneConductionImplant.SCHEMA

  /** Indicates fields that may be present in the JSON object */
  object Key {
    /** The name of the **implantFamily** field */
    const val IMPLANT_FAMILY = "implantFamily"

    /** The name of the **implantType** field */
    const val IMPLANT_TYPE = "implantType"

    /** The name of the **chipID** field */
    const val CHIPI_D = "chipID"

    /** The name of the **schema** field */
    const val SCHEMA = "schema"
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Only exactly the same runtime class compares equal, so a subclass never equals this class.
    if (javaClass != other?.javaClass) return false

    other as CDMBoneConductionImplant

    if (implantFamily != other.implantFamily) return false
    if (implantType != other.implantType) return false
    if (chipID != other.chipID) return false
    if (schema != other.schema) return false

    return true
  }

  /**
   * This hashes the same fields that equals compares, with a null field counting as 0, so equal
   * values always hash alike.
   */
  override fun hashCode(): Int {
    var result = implantFamily?.hashCode() ?: 0
    result = 31 * result + (implantType?.hashCode() ?: 0)
    result = 31 * result + (chipID?.hashCode() ?: 0)
    result = 31 * result + schema.hashCode()
    return result
  }

  /**
   * Recognised enums are written through their toJson, and unrecognised ones keep their raw
   * string. An unknown family from newer data is therefore written back unchanged.
   */
  override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>(
    Pair(Key.IMPLANT_FAMILY, implantFamily?.toJson()),
    Pair(Key.IMPLANT_TYPE, implantType?.toJson()),
    Pair(Key.CHIPI_D, chipID?.toJson()),
    Pair(Key.SCHEMA, schema.toJson())
  )

  // Replace this object with its raw JSON form when it is serialised
  override fun writeReplace(): Any = CDMSerialised(JsonExtensions.toRawString(JsonExtensions.toRawJson(toJson())), "CDMBoneConductionImplant")
}
