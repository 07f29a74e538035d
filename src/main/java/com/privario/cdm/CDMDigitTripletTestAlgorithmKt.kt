/*
 * Defines copying and JSON parsing for CDMDigitTripletTestAlgorithm, a settings record whose
 * fields are all nullable. fromJson lets the general CDM parser build an entity and accepts it
 * only if it turns out to be this type. fromJsonStrict first checks the persisted schema against
 * SCHEMA, then passes the JSON through updateJson, and finally reads each field by its key.
 * updateJson is where version migrations belong, but it currently returns its input unchanged.
 */
package com.privario.cdm

/**
 * Each parameter defaults to the receiver's current value, so only the named arguments change.
 * Passing null explicitly clears that field in the copy instead of keeping the old value.
 */
fun CDMDigitTripletTestAlgorithm.copy(
  tripletsPerBlock: Int? = this.tripletsPerBlock,
  numberOfBlocks: Int? = this.numberOfBlocks,
  initialSNR_dB: Int? = this.initialSNR_dB,
  stepSize_dB: Int? = this.stepSize_dB,
  loudnessUnits: CDMEnumValue<CDMAudiologicalUnitOfLoudness>? = this.loudnessUnits,
  presentationLevel: Int? = this.presentationLevel,
  digits: List<Int>? = this.digits,
  maxSNRForRangingTripletTerminationCriterion: Int? = this.maxSNRForRangingTripletTerminationCriterion,
  reliableStandardDeviationCriterion_mB: Int? = this.reliableStandardDeviationCriterion_mB,
  practiceInitialSNR_dB: Int? = this.practiceInitialSNR_dB,
  practiceNumberOfFixedSNRTriplets: Int? = this.practiceNumberOfFixedSNRTriplets,
  practiceNumberOfAdaptiveSNRTriplets: Int? = this.practiceNumberOfAdaptiveSNRTriplets,
  practiceStepSize_dB: Int? = this.practiceStepSize_dB,
  corpusName: String? = this.corpusName,
  corpusVersion: String? = this.corpusVersion
): CDMDigitTripletTestAlgorithm = 
  CDMDigitTripletTestAlgorithm(
    tripletsPerBlock = tripletsPerBlock,
    numberOfBlocks = numberOfBlocks,
    initialSNR_dB = initialSNR_dB,
    stepSize_dB = stepSize_dB,
    loudnessUnits = loudnessUnits,
    presentationLevel = presentationLevel,
    digits = digits,
    maxSNRForRangingTripletTerminationCriterion = maxSNRForRangingTripletTerminationCriterion,
    reliableStandardDeviationCriterion_mB = reliableStandardDeviationCriterion_mB,
    practiceInitialSNR_dB = practiceInitialSNR_dB,
    practiceNumberOfFixedSNRTriplets = practiceNumberOfFixedSNRTriplets,
    practiceNumberOfAdaptiveSNRTriplets = practiceNumberOfAdaptiveSNRTriplets,
    practiceStepSize_dB = practiceStepSize_dB,
    corpusName = corpusName,
    corpusVersion = corpusVersion
  )

/**
 * This is the lenient parser: the general CDM entry point picks the type. A successful parse that
 * yields some other entity type is turned into Unrecognised here rather than failing with a cast
 * exception.
 */
fun CDMDigitTripletTestAlgorithm.Companion.fromJson(json:
    Map<String, Any?>): CDMValue<CDMDigitTripletTestAlgorithm> =
    CDM.fromJson(json).flatMap({ cdm -> 
    val algorithm = cdm as? CDMDigitTripletTestAlgorithm
    // The Unrecognised result keeps the raw json and pairs the schema of the entity actually
    // parsed with this type's SCHEMA, so callers can see what was found instead.
    algorithm?.asCDMValue ?: Unrecognised(
        CDMUnrecognisedEntity(json),
        IncompatibleSchema(
        cdm.schema,
        CDMDigitTripletTestAlgorithm.SCHEMA
      )
    )
  }
  )

/**
 * This is the strict parser: it rejects JSON whose schema does not match before it reads any
 * field.
 */
fun CDMDigitTripletTestAlgorithm.Companion.fromJsonStrict(json:
    Map<String, Any?>): CDMValue<CDMDigitTripletTestAlgorithm> =
    json.tryGetSchema().flatMap({ schema -> 
    val latestSchema = CDMDigitTripletTestAlgorithm.SCHEMA
    // CDMVersion.parse can return null, and a null from either side makes the schema incompatible
    // below.
    val currentVer = CDMVersion.parse(latestSchema.version)
    val entityVer = CDMVersion.parse(schema.version)
    // Only the major versions are compared, so any persisted minor version passes. For example, if
    // the persisted major is 1 and the current major is 1, the check passes; a persisted major of
    // 2 against a current major of 1 fails.
    val compatible = schema.schema == latestSchema.schema && schema.`class` ==
    latestSchema.`class` && entityVer != null && currentVer != null && entityVer.major <=
    currentVer.major
    if (compatible) {
        // entityVer is known to be non-null here, because the compatibility check above requires
        // it.
        Recognised(updateJson(json, entityVer))
      } else {
        Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(
            schema,
            latestSchema
          )
        )
      }
  }
  ).flatMap({ compatibleJson -> 
    compatibleJson.parseJsonCdmValue({
      // Every field is optional, so a missing key becomes null rather than an error. digits is
      // parsed element by element from the array.
      CDMDigitTripletTestAlgorithm(
        tripletsPerBlock = tryLookupOptionalElement("tripletsPerBlock")?.
            let({ Int.fromJson(it) }),
        numberOfBlocks = tryLookupOptionalElement("numberOfBlocks")?.let(
            { Int.fromJson(it) }
          ),
        initialSNR_dB =
            tryLookupOptionalElement("initialSNR_dB")?.let({ Int.fromJson(it) }),
        stepSize_dB =
            tryLookupOptionalElement("stepSize_dB")?.let({ Int.fromJson(it) }),
        loudnessUnits = 
            tryLookupOptionalElement("loudnessUnits")?.let({ CDMAudiologicalUnitOfLoudness.fromJson(it) }),
        presentationLevel = 
            tryLookupOptionalElement("presentationLevel")?.let({ Int.fromJson(it) }),
        digits = tryLookupOptionalElementArray("digits")?.map({ ArrayElement ->
          Int.fromJson(ArrayElement)
        }
        ),
        maxSNRForRangingTripletTerminationCriterion = 
            tryLookupOptionalElement("maxSNRForRangingTripletTerminationCriterion")?.
            let({ Int.fromJson(it) }),
        reliableStandardDeviationCriterion_mB = 
            tryLookupOptionalElement("reliableStandardDeviationCriterion_mB")?.
            let({ Int.fromJson(it) }),
        practiceInitialSNR_dB =
            tryLookupOptionalElement("practiceInitialSNR_dB")?.let({ Int.fromJson(it) }),
        practiceNumberOfFixedSNRTriplets = 
            tryLookupOptionalElement("practiceNumberOfFixedSNRTriplets")?.
            let({ Int.fromJson(it) }),
        practiceNumberOfAdaptiveSNRTriplets = 
            tryLookupOptionalElement("practiceNumberOfAdaptiveSNRTriplets")?.
            let({ Int.fromJson(it) }),
        practiceStepSize_dB =
            tryLookupOptionalElement("practiceStepSize_dB")?.let({ Int.fromJson(it) }),
        corpusName =
            tryLookupOptionalElement("corpusName")?.let({ String.fromJson(it) }),
        corpusVersion = tryLookupOptionalElement("corpusVersion")?.let({ String.fromJson(it) })
      )
    }
    )
  }
  )

/**
 * Identity function: the JSON is returned unchanged whatever fromSchemaVersion is.
 */
fun CDMDigitTripletTestAlgorithm.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion:
    CDMVersion): Map<String, Any?> = json
