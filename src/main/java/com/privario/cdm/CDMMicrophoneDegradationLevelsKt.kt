/*
 * Decodes a JSON map into CDMMicrophoneDegradationLevels in two ways: leniently through the
 * generic CDM decoder, or strictly by checking the persisted schema against SCHEMA, passing it
 * through updateJson and then reading each bucket field. Both paths return a CDMValue, and a
 * rejected input becomes Unrecognised holding the original json plus an IncompatibleSchema pairing
 * of the found and expected schemas. The strict path runs schema checks first, then migration,
 * then field parsing, chained with flatMap so a failure at any step skips the later steps. copy
 * builds a new instance with chosen fields replaced.
 */
package com.privario.cdm

/**
 * Lets CDM.fromJson pick and build the entity type, then accepts the result only if it is a
 * CDMMicrophoneDegradationLevels. Any other decoded type is rejected with that entity's own schema
 * set against SCHEMA.
 */
fun CDMMicrophoneDegradationLevels.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMMicrophoneDegradationLevels> =
        CDM.fromJson(json).flatMap { entity ->
            (entity as? CDMMicrophoneDegradationLevels)?.asCDMValue ?: Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(entity.schema, SCHEMA)
            )
        }

/**
 * Fails early through tryGetSchema if no schema can be read, so the json is only parsed for fields
 * after its schema has been checked against SCHEMA.
 */
fun CDMMicrophoneDegradationLevels.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMMicrophoneDegradationLevels> =
        json.tryGetSchema().flatMap { persistedSchema ->
            val currentSchema = SCHEMA
            // The version parse results may be null, and the check below treats an unparseable
            // current or persisted version as incompatible.
            val currentSchemaVersion = CDMVersion.parse(currentSchema.version)
            val persistedSchemaVersion = CDMVersion.parse(persistedSchema.version)
            // The when branches are tested in order, so a wrong schema name or class is rejected
            // before any version comparison.
            when {
                // Both the schema and class strings must match exactly; the version is not
                // considered here.
                persistedSchema.schema != currentSchema.schema || persistedSchema.`class` != currentSchema.`class` -> Unrecognised(
                        CDMUnrecognisedEntity(json),
                        IncompatibleSchema(persistedSchema, currentSchema)
                )
                // Only a newer major version is rejected. For example, with a current version of
                // 1.0, a persisted 1.7 passes because the majors are equal, and so does a
                // persisted 0.9, which then goes through updateJson; a persisted 2.0 is rejected.
                persistedSchemaVersion == null || currentSchemaVersion == null || persistedSchemaVersion.major > currentSchemaVersion.major -> Unrecognised(
                        CDMUnrecognisedEntity(json),
                        IncompatibleSchema(persistedSchema, currentSchema)
                )
                else -> Recognised(updateJson(json, persistedSchemaVersion))
            }
        }.flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // Every bucket is optional. A missing key leaves that field null, and a present
                // value is converted through UInt.fromJson.
                CDMMicrophoneDegradationLevels(
                        lessThan200mB = tryLookupOptionalElement("lessThan200mB")?.let { UInt.fromJson(it) },
                        range200to400mB = tryLookupOptionalElement("range200to400mB")?.let { UInt.fromJson(it) },
                        range400to600mB = tryLookupOptionalElement("range400to600mB")?.let { UInt.fromJson(it) },
                        range600to800mB = tryLookupOptionalElement("range600to800mB")?.let { UInt.fromJson(it) },
                        range800to1000mB = tryLookupOptionalElement("range800to1000mB")?.let { UInt.fromJson(it) },
                        range1000to2000mB = tryLookupOptionalElement("range1000to2000mB")?.let { UInt.fromJson(it) },
                        range2000to3000mB = tryLookupOptionalElement("range2000to3000mB")?.let { UInt.fromJson(it) },
                        range3000to4000mB = tryLookupOptionalElement("range3000to4000mB")?.let { UInt.fromJson(it) },
                        range4000to5000mB = tryLookupOptionalElement("range4000to5000mB")?.let { UInt.fromJson(it) },
                        range5000to6000mB = tryLookupOptionalElement("range5000to6000mB")?.let { UInt.fromJson(it) },
                        range6000to7000mB = tryLookupOptionalElement("range6000to7000mB")?.let { UInt.fromJson(it) },
                        range7000to8000mB = tryLookupOptionalElement("range7000to8000mB")?.let { UInt.fromJson(it) },
                        range8000to9000mB = tryLookupOptionalElement("range8000to9000mB")?.let { UInt.fromJson(it) },
                        range9000to10000mB = tryLookupOptionalElement("range9000to10000mB")?.let { UInt.fromJson(it) },
                        greaterThan10000mB = tryLookupOptionalElement("greaterThan10000mB")?.let { UInt.fromJson(it) })
            }
        }


/**
 * Each parameter defaults to the receiver's current value, so callers name only the buckets they
 * change, and the receiver itself is left unmodified.
 */
fun CDMMicrophoneDegradationLevels.copy(lessThan200mB: UInt? = this.lessThan200mB,
        range200to400mB: UInt? = this.range200to400mB,
        range400to600mB: UInt? = this.range400to600mB,
        range600to800mB: UInt? = this.range600to800mB,
        range800to1000mB: UInt? = this.range800to1000mB,
        range1000to2000mB: UInt? = this.range1000to2000mB,
        range2000to3000mB: UInt? = this.range2000to3000mB,
        range3000to4000mB: UInt? = this.range3000to4000mB,
        range4000to5000mB: UInt? = this.range4000to5000mB,
        range5000to6000mB: UInt? = this.range5000to6000mB,
        range6000to7000mB: UInt? = this.range6000to7000mB,
        range7000to8000mB: UInt? = this.range7000to8000mB,
        range8000to9000mB: UInt? = this.range8000to9000mB,
        range9000to10000mB: UInt? = this.range9000to10000mB,
        greaterThan10000mB: UInt? = this.greaterThan10000mB) =
        CDMMicrophoneDegradationLevels(lessThan200mB  = lessThan200mB ,
                range200to400mB  = range200to400mB ,
                range400to600mB  = range400to600mB ,
                range600to800mB  = range600to800mB ,
                range800to1000mB  = range800to1000mB ,
                range1000to2000mB  = range1000to2000mB ,
                range2000to3000mB  = range2000to3000mB ,
                range3000to4000mB  = range3000to4000mB ,
                range4000to5000mB  = range4000to5000mB ,
                range5000to6000mB  = range5000to6000mB ,
                range6000to7000mB  = range6000to7000mB ,
                range7000to8000mB  = range7000to8000mB ,
                range8000to9000mB  = range8000to9000mB ,
                range9000to10000mB  = range9000to10000mB ,
                greaterThan10000mB  = greaterThan10000mB )

// **************************** MIGRATION CODE *******************************



internal fun CDMMicrophoneDegradationLevels.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {

  /**
   * No migrations are defined yet; the json is returned unchanged.
   */
  return json
}
