/*
 * Turns JSON maps into sound-processor reliability metrics entities and supports copying them with
 * changed fields. fromJson goes through the generic CDM.fromJson and only accepts the result if it
 * is this entity type. fromJsonStrict checks the stored schema itself before reading fields. It
 * accepts only the same schema and class with a major version no newer than the current one. It
 * then passes the map through updateJson and reads each field by key into a new instance.
 */
package com.privario.cdm

/**
 * Every parameter defaults to the receiver's current value, so callers name only the fields they
 * want to change. A new instance is built and the receiver is left as it was.
 */
internal fun CDMSoundProcessorReliabilityMetrics.copy(
        powerOns: UInt? = this.powerOns,
        operatingTimeSinceManufacture: UInt? = this.operatingTimeSinceManufacture,
        tickDuration_ms: UInt? = this.tickDuration_ms,
        frontButtonPresses: UInt? = this.frontButtonPresses,
        microphoneDegradationStates: CDMValue<CDMMicrophoneDegradationStateChanges>? = this.microphoneDegradationStates,
        microphoneDegradationLevels: CDMValue<CDMMicrophoneDegradationLevels>? = this.microphoneDegradationLevels,
        batteryCharging: CDMSoundProcessorReliabilityMetricsBatteryCharging? = this.batteryCharging,
        refDevice: CDMRootIdentifier<CDMDevice>? = this.refDevice,
        dateTime: CDMDateTime = this.dateTime,
        belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
        id: CDMRootIdentifier<CDMSoundProcessorReliabilityMetrics> = this.id,
        rev: String? = this.rev,
        lastModified: CDMValue<CDMAuditData>? = this.lastModified,
        originator: CDMValue<CDMAuditData>? = this.originator,
        documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
) = CDMSoundProcessorReliabilityMetrics(powerOns = powerOns,
        operatingTimeSinceManufacture = operatingTimeSinceManufacture,
        tickDuration_ms = tickDuration_ms,
        frontButtonPresses = frontButtonPresses,
        microphoneDegradationStates = microphoneDegradationStates,
        microphoneDegradationLevels = microphoneDegradationLevels,
        batteryCharging = batteryCharging,
        refDevice = refDevice,
        dateTime = dateTime,
        belongsTo = belongsTo,
        id = id,
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState)

/**
 * Type selection is left to CDM.fromJson. If the decoded entity is some other type, the raw json
 * is kept in an Unrecognised result. Its IncompatibleSchema pairs that entity's schema with this
 * type's SCHEMA.
 */
internal fun CDMSoundProcessorReliabilityMetrics.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMSoundProcessorReliabilityMetrics> {
    return CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMSoundProcessorReliabilityMetrics)?.asCDMValue
                ?: Unrecognised(CDMUnrecognisedEntity(json),
                        IncompatibleSchema(entity.schema, CDMSoundProcessorReliabilityMetrics.SCHEMA))
    }
}

/**
 * Unlike fromJson, this skips generic dispatch and validates the persisted schema against SCHEMA
 * directly.
 */
internal fun CDMSoundProcessorReliabilityMetrics.Companion.fromJsonStrict(json: Map<String, Any?>) =
        json.tryGetSchema().flatMap { persistedSchema ->
            val schema = CDMSoundProcessorReliabilityMetrics.SCHEMA
            // Either parse can give null. A null on either side sends the map to the Unrecognised
            // branch.
            val currentVersion = CDMVersion.parse(schema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Compares schema and class only; the version is checked separately by major number.
            val isSameSchema = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
            // Accept only the same schema whose major version is not newer than the current one
            if (persistedVersion != null && currentVersion != null && isSameSchema && persistedVersion.major <= currentVersion.major) {
                // updateJson receives the persisted version, but it returns the map unchanged, so
                // fields are read from the stored layout as is.
                Recognised(CDMSoundProcessorReliabilityMetrics.updateJson(json, persistedVersion))
            } else {
                // The untouched json is kept, together with both schemas, so the caller can see
                // why it was refused.
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
            }
        }.flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // The four counters are optional scalars read as UInt. A null lookup leaves the
                // field null.
                val powerOns = tryLookupOptionalElement("powerOns")
                        ?.let { element -> UInt.fromJson(json = element) }

                val operatingTimeSinceManufacture = tryLookupOptionalElement("operatingTimeSinceManufacture")
                        ?.let { element -> UInt.fromJson(json = element) }

                val tickDuration_ms = tryLookupOptionalElement("tickDuration_ms")
                        ?.let { element -> UInt.fromJson(json = element) }

                val frontButtonPresses = tryLookupOptionalElement("frontButtonPresses")
                        ?.let { element -> UInt.fromJson(json = element) }

                // Optional nested objects are handed to their own types' fromJson as whole maps.
                val microphoneDegradationStates = tryLookupOptionalObject("microphoneDegradationStates")
                        ?.let { map -> CDMMicrophoneDegradationStateChanges.fromJson(json = map) }

                val microphoneDegradationLevels = tryLookupOptionalObject("microphoneDegradationLevels")
                        ?.let { map -> CDMMicrophoneDegradationLevels.fromJson(json = map) }

                val batteryCharging = tryLookupOptionalObject("batteryCharging")
                        ?.let { map -> CDMSoundProcessorReliabilityMetricsBatteryCharging.fromJson(json = map) }

                // The JSON key is ref_Device while the property is refDevice. Both spellings must
                // stay as they are for stored data to keep parsing.
                val refDevice = tryLookupOptionalElement("ref_Device")
                        ?.let { element -> CDMRootIdentifier.fromJson<CDMDevice>(json = element) }

                // dateTime, belongsTo and _id use the non-optional lookup and are not wrapped in a
                // null check, unlike the other fields.
                val dateTime = tryLookupElement("dateTime").let { element ->
                    CDMDateTime.fromJson(json = element)
                }

                val belongsTo = tryLookupElement("belongsTo").let { element ->
                    CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(json = element)
                }

                // The identifier is stored under the key _id, and the revision under _rev.
                val `id` = tryLookupElement("_id").let { element ->
                    CDMRootIdentifier.fromJson<CDMSoundProcessorReliabilityMetrics>(json = element)
                }

                val rev = tryLookupOptionalElement("_rev")
                        ?.let { element -> String.fromJson(json = element) }

                val lastModified = tryLookupOptionalObject("lastModified")
                        ?.let { map -> CDMAuditData.fromJson(json = map) }

                val originator = tryLookupOptionalObject("originator")
                        ?.let { map -> CDMAuditData.fromJson(json = map) }

                val documentState = tryLookupOptionalElement("documentState")
                        ?.let { element -> CDMDocumentState.fromJson(json = element) }

                // Named arguments keep the mapping from parsed values to constructor parameters
                // independent of parameter order.
                CDMSoundProcessorReliabilityMetrics(powerOns = powerOns,
                        operatingTimeSinceManufacture = operatingTimeSinceManufacture,
                        tickDuration_ms = tickDuration_ms,
                        frontButtonPresses = frontButtonPresses,
                        microphoneDegradationStates = microphoneDegradationStates,
                        microphoneDegradationLevels = microphoneDegradationLevels,
                        batteryCharging = batteryCharging,
                        refDevice = refDevice,
                        dateTime = dateTime,
                        belongsTo = belongsTo,
                        id = id,
                        rev = rev,
                        lastModified = lastModified,
                        originator = originator,
                        documentState = documentState)
            }
        }

/**
 * fromSchemaVersion is not used. Any accepted older major version is therefore parsed with the
 * current field layout.
 */
internal fun CDMSoundProcessorReliabilityMetrics.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}
