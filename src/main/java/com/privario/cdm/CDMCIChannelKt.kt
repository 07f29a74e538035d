/*
 * Extension functions that copy a CDMCIChannel while keeping its concrete subtype, and that decode
 * one from a JSON map, either loosely through the general CDM decoder or strictly against this
 * class's own schema. Strict decoding first reads the persisted schema and checks that it names
 * the same entity with a major version no newer than the current one. It then passes the map
 * through updateJson and builds the channel from the optional "channel" object.
 */
package com.privario.cdm

/**
 * Dispatches on the runtime subtype so that subclass fields carry over and only the channel can
 * change; any other subtype falls back to a plain CDMCIChannel.
 */
fun CDMCIChannel.copy(channel: CDMValue<CDMCIStimulationChannel>? = this.channel) : CDMCIChannel = when (this) {
    is CDMCIImpedance -> copy(impedance_Ohms = impedance_Ohms, level_CL = level_CL, channel = channel)
    is CDMCIMapChannel -> copy(frequencyBand = frequencyBand, number = number, t_uCL = t_uCL, c_uCL = c_uCL, channel = channel)
    is CDMElectrodeComplianceChannel -> copy(impedance_Ohms = impedance_Ohms, actualC_uCL = actualC_uCL, maximumC_uCL = maximumC_uCL, channel = channel)
    else -> CDMCIChannel(channel)
}

/**
 * Any entity that CDM.fromJson decodes as some other type becomes Unrecognised, with an
 * IncompatibleSchema error pairing its schema with this one.
 */
fun CDMCIChannel.Companion.fromJson(json : Map<String, Any?>) : CDMValue<CDMCIChannel> = CDM.fromJson(json).flatMap { entity ->
    (entity as? CDMCIChannel)?.asCDMValue
        ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMCIChannel.SCHEMA))
}

fun CDMCIChannel.Companion.fromJsonStrict(json : Map<String, Any?>) : CDMValue<CDMCIChannel> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val schema = CDMCIChannel.SCHEMA
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Only the same entity with a major version not newer than the current one is accepted
        val isSameEntity = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
        // If either version string fails to parse, the map is rejected just as it is for a
        // different schema or class.
        if (persistedVersion != null && currentVersion != null && isSameEntity && persistedVersion.major <= currentVersion.major)
            Recognised(updateJson(json, persistedVersion))
        else
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // If the "channel" key is absent, the channel is null.
            CDMCIChannel(tryLookupOptionalObject("channel")?.let { CDMCIStimulationChannel.fromJson(it) })
        }
    }

/**
 * Returns the map unchanged for every persisted version.
 */
fun CDMCIChannel.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion) : Map<String, Any?> =
    json
