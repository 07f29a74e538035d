package com.privario.cdm

/**
 * Parses through the general CDM entry point and accepts the result only if it is a
 * CDMIdentifiableEvent, otherwise reporting the found schema against this one.
 */
fun CDMIdentifiableEvent.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMIdentifiableEvent> {
    return CDM.fromJson(json).flatMap { any ->
        (any as? CDMIdentifiableEvent)?.asCDMValue ?:
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(any.schema, CDMIdentifiableEvent.SCHEMA))
    }
}

/**
 * Parses only when the stored schema has the same name and class and a major version no higher
 * than this code's; a newer major, or a version that fails to parse, gives Unrecognised with
 * IncompatibleSchema.
 */
fun CDMIdentifiableEvent.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMIdentifiableEvent> {
    return json.tryGetSchema().flatMap { persistedSchema ->

        fun compatible(requested: CDMSchema, actual: CDMSchema) : Boolean {
            val requestedVersion = CDMVersion.parse(requested.version)
            val actualVersion = CDMVersion.parse(actual.version)
            return actual.schema == requested.schema &&
                    actual.`class` == requested.`class` &&
                    (actualVersion?.let { actual -> requestedVersion?.let { requested ->
                        return actual.major <= requested.major
                    } } ?: false)
        }

        if(compatible(CDMIdentifiableEvent.SCHEMA, persistedSchema)) {
            // The non-null assertion holds because compatible already returned false when this
            // version did not parse.
            Recognised(updateJson(json, CDMVersion.parse(persistedSchema.version)!!))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, CDMIdentifiableEvent.SCHEMA))
        }

    }.flatMap { migratedJson ->

        migratedJson.parseJsonCdmValue {

            // dateTime, belongsTo and _id are required; the other four fields may be absent and
            // stay null.
            val dateTime = CDMDateTime.fromJson(tryLookupElement("dateTime"))
            val belongsTo =  CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(tryLookupElement("belongsTo"))
            val id = CDMRootIdentifier.fromJson<CDMIdentifiableEvent>(tryLookupElement("_id"))
            
            val _rev = tryLookupOptionalElement("_rev")?.let{ String.fromJson(it) }
            val lastModified = tryLookupOptionalObject("lastModified")?.let{ CDMAuditData.fromJson(it) }
            val originator = tryLookupOptionalObject("originator")?.let{ CDMAuditData.fromJson(it) }
            val documentState = tryLookupOptionalElement("documentState")?.let{ CDMDocumentState.fromJson(it) }

            CDMIdentifiableEvent(dateTime, belongsTo, id, _rev, lastModified, originator, documentState)
        }
    }
}

/**
 * Returns the map unchanged for every source version, so the version passed in has no effect here.
 */
fun CDMIdentifiableEvent.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion) = json

/**
 * Dispatches on the runtime subtype so the result keeps that subtype and, for reliability metrics,
 * its extra fields; any other subtype falls back to a plain CDMIdentifiableEvent.
 */
fun CDMIdentifiableEvent.copy(
    dateTime: CDMDateTime = this.dateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMIdentifiableEvent> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMIdentifiableEvent = when(this) {
        is CDMClinicalAction -> copy(dateTime, belongsTo, id.value.toCdmIdentifier(), rev, lastModified, originator, documentState)
        is CDMClinicalObservation -> copy(dateTime, belongsTo, id.value.toCdmIdentifier(), rev, lastModified, originator, documentState)
        is CDMSoundProcessorReliabilityMetrics -> copy(powerOns, operatingTimeSinceManufacture, tickDuration_ms, frontButtonPresses, microphoneDegradationStates, microphoneDegradationLevels, batteryCharging, refDevice, dateTime, belongsTo, id.value.toCdmIdentifier(), rev, lastModified, originator, documentState)
        else -> CDMIdentifiableEvent(dateTime, belongsTo, id, rev, lastModified, originator, documentState)
}
