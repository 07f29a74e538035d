/*
 * Extension functions give the usage-metrics alarms type a field-by-field copy, decoding from a
 * JSON-style map, and a schema-migration hook. The copy function takes one nullable UInt argument
 * for each of the 22 alarm fields, and each argument defaults to the receiver's own value. It
 * rebuilds the object by passing all of them to the constructor, so a caller names only the fields
 * it wants changed. fromJson passes straight to fromJsonStrict, which reads each alarm from its
 * own map key inside a parseJson block. updateJson returns its input map for any source schema
 * version, so passing a map through it before fromJson has no effect on what gets decoded.
 */
package com.privario.cdm

/**
 * Returns a copy of this instance with the given values replaced.
 */
fun CDMSoundProcessorUsageMetricsAlarms.copy(
    incorrectAcoConnected: UInt? = this.incorrectAcoConnected,
    acoNotConnected: UInt? = this.acoNotConnected,
    coilTypeUnsupported: UInt? = this.coilTypeUnsupported,
    startupError: UInt? = this.startupError,
    noSound: UInt? = this.noSound,
    coilUncoupled: UInt? = this.coilUncoupled,
    coilOrCableFault: UInt? = this.coilOrCableFault,
    coilTypeIncorrect: UInt? = this.coilTypeIncorrect,
    batteryLow: UInt? = this.batteryLow,
    batteryFlat: UInt? = this.batteryFlat,
    batteryHealthPoor: UInt? = this.batteryHealthPoor,
    batteryHealthCritical: UInt? = this.batteryHealthCritical,
    batteryFault: UInt? = this.batteryFault,
    implantIdFailure: UInt? = this.implantIdFailure,
    bteForService: UInt? = this.bteForService,
    temperatureMin: UInt? = this.temperatureMin,
    temperatureLow: UInt? = this.temperatureLow,
    temperatureHigh: UInt? = this.temperatureHigh,
    temperatureMax: UInt? = this.temperatureMax,
    implantClockTuningFailed: UInt? = this.implantClockTuningFailed,
    implantUserProgramFailed: UInt? = this.implantUserProgramFailed,
    incompatibleImplantFirmwareVersion: UInt? = this.incompatibleImplantFirmwareVersion
) : CDMSoundProcessorUsageMetricsAlarms =
   CDMSoundProcessorUsageMetricsAlarms(
         incorrectAcoConnected = incorrectAcoConnected,
         acoNotConnected = acoNotConnected,
         coilTypeUnsupported = coilTypeUnsupported,
         startupError = startupError,
         noSound = noSound,
         coilUncoupled = coilUncoupled,
         coilOrCableFault = coilOrCableFault,
         coilTypeIncorrect = coilTypeIncorrect,
         batteryLow = batteryLow,
         batteryFlat = batteryFlat,
         batteryHealthPoor = batteryHealthPoor,
         batteryHealthCritical = batteryHealthCritical,
         batteryFault = batteryFault,
         implantIdFailure = implantIdFailure,
         bteForService = bteForService,
         temperatureMin = temperatureMin,
         temperatureLow = temperatureLow,
         temperatureHigh = temperatureHigh,
         temperatureMax = temperatureMax,
         implantClockTuningFailed = implantClockTuningFailed,
         implantUserProgramFailed = implantUserProgramFailed,
         incompatibleImplantFirmwareVersion = incompatibleImplantFirmwareVersion
   )

/**
 * Retrieve the instance from the map.  Any missing or optional value is deserialized with its
 * default value.  Any wrong or missing required value will trigger a failure.
 */
fun CDMSoundProcessorUsageMetricsAlarms.Companion.fromJson(json: Map< String, Any>) : CDMSoundProcessorUsageMetricsAlarms =
    fromJsonStrict( json)

/**
 * Every one of the 22 fields is decoded as optional, so no key is required. An empty map yields an
 * instance whose alarm fields are all null. For a key that is present, the stored value goes
 * through UInt.fromJson, and what happens with a value that does not fit a UInt is up to that
 * conversion and to parseJson. The key looked up for each field is spelled out literally in the
 * arguments below rather than taken from the property name. Renaming a property therefore leaves
 * the key unchanged, and a key must be edited here for the decoder to read a different name from
 * the map.
 */
fun CDMSoundProcessorUsageMetricsAlarms.Companion.fromJsonStrict(json: Map<String, Any>) : CDMSoundProcessorUsageMetricsAlarms =
   json.parseJson {
         // The constructor call runs inside the parseJson lambda, so tryLookupOptionalElement
         // resolves against that block's receiver and not against this companion. Each argument
         // follows the same pattern: look up the key, and only if the lookup gives a non-null
         // value pass it to UInt.fromJson through ?.let. A missing element therefore leaves the
         // field null, which is kept apart from an explicit count of zero. Worked example: for a
         // map holding only "batteryLow" mapped to 3, batteryLow becomes UInt.fromJson applied to
         // 3, and the other 21 fields stay null.
         CDMSoundProcessorUsageMetricsAlarms(
               incorrectAcoConnected =    // Optional
                  tryLookupOptionalElement( "incorrectAcoConnected")?.
                        let { UInt.fromJson( it) },
               acoNotConnected =    // Optional
                  tryLookupOptionalElement( "acoNotConnected")?.
                        let { UInt.fromJson( it) },
               coilTypeUnsupported =    // Optional
                  tryLookupOptionalElement( "coilTypeUnsupported")?.
                        let { UInt.fromJson( it) },
               startupError =    // Optional
                  tryLookupOptionalElement( "startupError")?.
                        let { UInt.fromJson( it) },
               noSound =    // Optional
                  tryLookupOptionalElement( "noSound")?.
                        let { UInt.fromJson( it) },
               coilUncoupled =    // Optional
                  tryLookupOptionalElement( "coilUncoupled")?.
                        let { UInt.fromJson( it) },
               coilOrCableFault =    // Optional
                  tryLookupOptionalElement( "coilOrCableFault")?.
                        let { UInt.fromJson( it) },
               coilTypeIncorrect =    // Optional
                  tryLookupOptionalElement( "CoilTypeIncorrect")?.
                        let { UInt.fromJson( it) },
               batteryLow =    // Optional
                  tryLookupOptionalElement( "batteryLow")?.
                        let { UInt.fromJson( it) },
               batteryFlat =    // Optional
                  tryLookupOptionalElement( "batteryFlat")?.
                        let { UInt.fromJson( it) },
               batteryHealthPoor =    // Optional
                  tryLookupOptionalElement( "batteryHealthPoor")?.
                        let { UInt.fromJson( it) },
               batteryHealthCritical =    // Optional
                  tryLookupOptionalElement( "batteryHealthCritical")?.
                        let { UInt.fromJson( it) },
               batteryFault =    // Optional
                  tryLookupOptionalElement( "batteryFault")?.
                        let { UInt.fromJson( it) },
               implantIdFailure =    // Optional
                  tryLookupOptionalElement( "implantIdFailure")?.
                        let { UInt.fromJson( it) },
               bteForService =    // Optional
                  tryLookupOptionalElement( "bteForService")?.
                        let { UInt.fromJson( it) },
               temperatureMin =    // Optional
                  tryLookupOptionalElement( "temperatureMin")?.
                        let { UInt.fromJson( it) },
               temperatureLow =    // Optional
                  tryLookupOptionalElement( "temperatureLow")?.
                        let { UInt.fromJson( it) },
               temperatureHigh =    // Optional
                  tryLookupOptionalElement( "temperatureHigh")?.
                        let { UInt.fromJson( it) },
               temperatureMax =    // Optional
                  tryLookupOptionalElement( "temperatureMax")?.
                        let { UInt.fromJson( it) },
               implantClockTuningFailed =    // Optional
                  tryLookupOptionalElement( "implantClockTuningFailed")?.
                        let { UInt.fromJson( it) },
               implantUserProgramFailed =    // Optional
                  tryLookupOptionalElement( "implantUserProgramFailed")?.
                        let { UInt.fromJson( it) },
               incompatibleImplantFirmwareVersion =    // Optional
                  tryLookupOptionalElement( "incompatibleImplantFirmwareVersion")?.
                        let { UInt.fromJson( it) }
         )
   }

/**
 * No schema migration is needed for this type; the map is returned unchanged.
 */
fun CDMSoundProcessorUsageMetricsAlarms.Companion.updateJson(
    json: Map<String, Any>,
    @Suppress("UNUSED_PARAMETER") fromSchemaVersion : CDMVersion
) : Map<String, Any> =
   json
