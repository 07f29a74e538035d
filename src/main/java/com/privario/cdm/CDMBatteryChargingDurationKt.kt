package com.privario.cdm

/** Construct a new [CDMBatteryChargingDuration] value based on the structure and content of this value.
  * @param homeCharger the [CDMBatteryChargingDuration.homeCharger] value for the output value
  * @param onTheGoCharger the [CDMBatteryChargingDuration.onTheGoCharger] value for the output value
  * @return a [CDMBatteryChargingDuration] based on this value with the provided content.
  */
fun CDMBatteryChargingDuration.copy(
    homeCharger: UInt? = this.homeCharger,
    onTheGoCharger: UInt? = this.onTheGoCharger
    ): CDMBatteryChargingDuration =
  CDMBatteryChargingDuration(
      homeCharger = homeCharger,
      onTheGoCharger = onTheGoCharger
      )

/** Parse a CDMBatteryChargingDuration value from JSON and update the content if needed to match the latest version.
  *
  * @param json the [Map] representation to parse from
  * @return [Recognised] with a [CDMBatteryChargingDuration] value if the schema is recognised and the value can be parsed
  * or [Unrecognised].
  */
fun CDMBatteryChargingDuration.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMBatteryChargingDuration> {
  // Any parsed value that is not this type is reported as unrecognised with both schemas, so the
  // caller can see the mismatch.
  return CDM.fromJson(json).flatMap { cdm ->
    (cdm as? CDMBatteryChargingDuration)?.asCDMValue ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(cdm.schema, CDMBatteryChargingDuration.SCHEMA))
  }
}

/**
 * Parse a CDMBatteryChargingDuration value from JSON whose schema must be compatible with the current schema.
 *
 * @param json the [Map] representation to parse from
 * @return [Recognised] with a [CDMBatteryChargingDuration] value if the schema is recognised and compatible and the
 * value can be parsed or [Unrecognised].
 */
fun CDMBatteryChargingDuration.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMBatteryChargingDuration> {
    // A value with no readable schema stays unrecognised and never reaches field parsing.
    return JsonExtensions.tryGetSchema(json).flatMap { persistedSchema ->
      val expectedSchema = CDMBatteryChargingDuration.SCHEMA
      val expectedVersion = CDMVersion.parse(expectedSchema.version)
      val persistedVersion = CDMVersion.parse(persistedSchema.version)
      // Both the schema name and the class must match exactly; only the version may differ.
      val schemaCompareOK = (persistedSchema.schema == expectedSchema.schema && persistedSchema.`class` == expectedSchema.`class`)
      val isCompatible = if (persistedVersion != null && expectedVersion != null && schemaCompareOK) {
        // An older or equal major version is accepted and migrated, but a newer major is rejected.
        // For example, 0.9 and 1.7 pass against 1.0, while 2.0 does not.
        persistedVersion.major <= expectedVersion.major
      } else {
        // An unparseable version on either side counts as incompatible rather than failing.
        false
      }

      if (isCompatible) {
        // The non-null assertion holds because isCompatible is only true when persistedVersion
        // parsed.
        Recognised(updateJson(json, persistedVersion!!))
      } else {
        Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, expectedSchema))
      }
    }.flatMap { parsableJson ->
      JsonExtensions.parseJsonCdmValue(parsableJson) {
        // Both fields are optional, so a missing key leaves that duration null instead of failing
        // the parse.
        CDMBatteryChargingDuration(
            homeCharger = tryLookupOptionalElement(CDMBatteryChargingDuration.Key.HOME_CHARGER)?.let { UInt.fromJson(it) },
            onTheGoCharger = tryLookupOptionalElement(CDMBatteryChargingDuration.Key.ON_THE_GO_CHARGER)?.let { UInt.fromJson(it) }
        )

      }
    }
}

/** Migrate JSON content written with an older schema version to the current schema version. */
fun CDMBatteryChargingDuration.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> =
  when (fromSchemaVersion) {
    else -> json
  }
