package com.privario.cdm

/**
 * Creates a copy of the class
 */
fun CDMCIStimulationChannel.copy(
    ipg_ns: Int? = this.ipg_ns,
    pulseWidth_ns: Int? = this.pulseWidth_ns,
    stimulationMode: CDMEnumValue<CDMCIStimulationChannelMode>? = this.stimulationMode,
    activeElectrodes: List<Int>? = this.activeElectrodes,
) = CDMCIStimulationChannel(
    ipg_ns = ipg_ns,
    pulseWidth_ns = pulseWidth_ns,
    stimulationMode = stimulationMode,
    activeElectrodes = activeElectrodes,
)

/**
 * Attempts to decode the JSON into an instance of CDMCIStimulationChannel
 */
fun CDMCIStimulationChannel.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMCIStimulationChannel> {
    // The lenient path: whatever entity the generic decoder yields, a different type becomes
    // Unrecognised with an IncompatibleSchema cause rather than a failure.
    return CDM.fromJson(json).flatMap { cdmTypedEntity ->
        (cdmTypedEntity as? CDMCIStimulationChannel)?.asCDMValue ?: Unrecognised(
            unrecognised = CDMUnrecognisedEntity(json),
            cause = IncompatibleSchema(
                schema = cdmTypedEntity.schema,
                CDMCIStimulationChannel.SCHEMA
            )
        )
    }
}

/**
 * Attempts to decode the JSON into an instance of CDMCIStimulationChannel. Unlike [fromJson] this strictly checks
 * the schema property of the json: the schema name and class must match and its major version must not be newer
 * than the current one, otherwise the resulting CDMValue will be [Unrecognised].
 */
fun CDMCIStimulationChannel.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMCIStimulationChannel> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        val schema = CDMCIStimulationChannel.SCHEMA
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        val sameSchema = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
        // An unparseable version on either side is rejected. A persisted minor or patch version
        // newer than the current one is still accepted; only a newer major is refused.
        if (persistedVersion != null && currentVersion != null && sameSchema &&
            persistedVersion.major <= currentVersion.major
        ) {
            // Migration runs before field parsing, so parsing always sees the current layout.
            Recognised(CDMCIStimulationChannel.updateJson(json, persistedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            CDMCIStimulationChannel(
                ipg_ns = tryLookupOptionalElement(CDMCIStimulationChannel.Key.IPG_NS)?.run {
                    Int.fromJson(this)
                },
                pulseWidth_ns = tryLookupOptionalElement(CDMCIStimulationChannel.Key.PULSE_WIDTH_NS)?.run {
                    Int.fromJson(this)
                },
                stimulationMode = tryLookupOptionalElement(CDMCIStimulationChannel.Key.STIMULATION_MODE)?.run {
                    CDMCIStimulationChannelMode.fromJson(this)
                },
                activeElectrodes = tryLookupOptionalElementArray(CDMCIStimulationChannel.Key.ACTIVE_ELECTRODES)?.run {
                    // Each element is decoded separately by Int.fromJson.
                    map {
                        Int.fromJson(it)
                    }
                },
            )
        }
    }
}

/**
 * Returns the JSON unchanged, as no schema migrations are defined.
 */
fun CDMCIStimulationChannel.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion,
): Map<String, Any?> {
    // Any version that passed the strict check is read with the current layout unchanged; a future
    // layout change needs a migration here keyed on fromSchemaVersion.
    return json
}
