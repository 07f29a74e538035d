/*
 * Adds copying and two JSON readers to CDMCIImpedance. fromJson lets the generic CDM.fromJson
 * build any entity and accepts only a CDMCIImpedance. fromJsonStrict first checks the persisted
 * schema name, class and version against SCHEMA. It then passes the map through updateJson and
 * reads each field itself.
 */
package com.privario.cdm

/**
 * Any argument left out keeps the receiver's current value, and the result is always a new
 * instance.
 */
fun CDMCIImpedance.copy(impedance_Ohms: Int? = this.impedance_Ohms,  level_CL: Int? = this.level_CL,  channel: CDMValue<CDMCIStimulationChannel>? = this.channel) =
  CDMCIImpedance(impedance_Ohms, level_CL,  channel)

/**
 * Returns the map unchanged for every version, so an accepted older or newer-minor map is read as
 * it is.
 */
fun CDMCIImpedance.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion) = json

fun CDMCIImpedance.Companion.fromJson(json: Map<String, Any?>) = CDM.fromJson(json).flatMap {
  // A successfully parsed entity of any other type becomes Unrecognised, keeping the original map
  // and both schemas.
  when(it) {
    is CDMCIImpedance -> it.asCDMValue
    else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, (CDMCIImpedance.SCHEMA)))
      }
    }

fun CDMCIImpedance.Companion.fromJsonStrict(json: Map<String, Any?>) = json.tryGetSchema().flatMap { persistedSchema ->
    val supportedSchema = CDMCIImpedance.SCHEMA
    val supportedVersion = CDMVersion.parse(supportedSchema.version)
    val persistedSchemaVersion = CDMVersion.parse(persistedSchema.version)
    val isCompatible = persistedSchema.schema == supportedSchema.schema && persistedSchema.`class` == supportedSchema.`class`
    when {
      // Only the major number is compared: against supported 1.0, a persisted 1.7 passes and 2.0
      // is rejected. A version that fails to parse is also rejected.
      persistedSchemaVersion == null || supportedVersion == null || isCompatible.not() ||
        persistedSchemaVersion.major  > supportedVersion.major ->
          Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, supportedSchema))
      else -> Recognised(CDMCIImpedance.updateJson(json, persistedSchemaVersion))
    }
  }.flatMap { compatibleJson -> compatibleJson.parseJsonCdmValue {
    // Arguments are passed explicitly, so a field whose lookup gives null stays null instead of
    // taking the 0 default.
    CDMCIImpedance(
      tryLookupOptionalElement(CDMCIImpedance.Key.IMPEDANCE__OHMS)?.let { Int.fromJson(it) },
      tryLookupOptionalElement(CDMCIImpedance.Key.LEVEL_C_L)?.let { Int.fromJson(it) },
      tryLookupOptionalObject(CDMCIImpedance.Key.CHANNEL)?.let { CDMCIStimulationChannel.fromJson(it) })
    }
  }
