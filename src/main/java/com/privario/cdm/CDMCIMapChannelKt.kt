/*
 * Adds copy and JSON reading to CDMCIMapChannel. fromJson relies on the generic CDM.fromJson and
 * keeps the result only when it is a CDMCIMapChannel. fromJsonStrict first checks the schema name,
 * class and major version. It then passes the JSON through updateJson and parses each field.
 */
package com.privario.cdm

/**
 * Returns a new [CDMCIMapChannel] with the given fields replaced.
 */
fun CDMCIMapChannel.copy(
  frequencyBand: CDMValue<CDMFrequencyBand>? = this.frequencyBand,
  number: Int? = this.number,
  t_uCL: Int? = this.t_uCL,
  c_uCL: Int? = this.c_uCL,
  channel: CDMValue<CDMCIStimulationChannel>? = this.channel
): CDMCIMapChannel = CDMCIMapChannel(frequencyBand, number, t_uCL, c_uCL, channel)

/**
 * If the generic parse yields another entity type, the result is Unrecognised, carrying the
 * original JSON and an IncompatibleSchema from that entity's schema to this one.
 */
fun CDMCIMapChannel.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMCIMapChannel> {
  fun wrap(entity: CDMTypedEntity): CDMValue<CDMCIMapChannel> =
    (entity as? CDMCIMapChannel)?.asCDMValue ?: Unrecognised(
      CDMUnrecognisedEntity(json),
      IncompatibleSchema(entity.schema, CDMCIMapChannel.SCHEMA)
    )

  return CDM.fromJson(json).flatMap(::wrap)
}

fun CDMCIMapChannel.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMCIMapChannel> {
  // When a lookup gives null, the field is set to null rather than to the constructor default of
  // 0.
  fun result(compatibleSchema: Map<String, Any?>) = compatibleSchema.parseJsonCdmValue {
    CDMCIMapChannel(
      frequencyBand = tryLookupOptionalObject(CDMCIMapChannel.Key.FREQUENCY_BAND)?.let(CDMFrequencyBand.Companion::fromJson),
      number = tryLookupOptionalElement(CDMCIMapChannel.Key.NUMBER)?.let { Int.fromJson(it) },
      t_uCL = tryLookupOptionalElement(CDMCIMapChannel.Key.T_UC_L)?.let { Int.fromJson(it) },
      c_uCL = tryLookupOptionalElement(CDMCIMapChannel.Key.C_UC_L)?.let { Int.fromJson(it) },
      channel = tryLookupOptionalObject(CDMCIMapChannel.Key.CHANNEL)?.let(CDMCIStimulationChannel.Companion::fromJson)
    )
  }

  return json.tryGetSchema()
    .flatMap { schema ->
      val thisSchema = CDMCIMapChannel.SCHEMA
      val thisVersion = CDMVersion.parse(thisSchema.version)
      val persistedVersion = CDMVersion.parse(schema.version)

      // Same schema and class, and no newer major version than this one
      val sameType = schema.schema == thisSchema.schema && schema.`class` == thisSchema.`class`

      // With this version 1.0, persisted versions 1.4 and 0.9 are accepted and 2.0 is rejected. A
      // null parse result on either side also gives Unrecognised.
      if (persistedVersion != null && thisVersion != null && sameType && persistedVersion.major <= thisVersion.major) {
        Recognised(CDMCIMapChannel.updateJson(json, persistedVersion))
      } else {
        Unrecognised(
          CDMUnrecognisedEntity(json),
          IncompatibleSchema(schema, thisSchema)
        )
      }
    }
    .flatMap(::result)
}

/**
 * Returns the JSON unchanged for any version, so every accepted payload is parsed as it was
 * stored.
 */
fun CDMCIMapChannel.Companion.updateJson(
  json: Map<String, Any?>,
  fromSchemaVersion: CDMVersion
): Map<String, Any?> {
  return json
}
