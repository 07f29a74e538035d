/*
 * Turns JSON maps into CDMElectrodeComplianceChannel values and copies them. fromJson relies on
 * the general CDM parser and checks only the resulting type. fromJsonStrict checks the schema
 * header itself, passes the map through updateJson, then reads the four fields. Both return a
 * mismatch as Unrecognised with IncompatibleSchema.
 */
package com.privario.cdm

fun CDMElectrodeComplianceChannel.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMElectrodeComplianceChannel> {
    // Any other parsed entity type keeps the original json in the Unrecognised result.
    return CDM.fromJson(json).flatMap { parsed ->
        when (parsed) {
            is CDMElectrodeComplianceChannel -> parsed.asCDMValue
            else -> Unrecognised(
                unrecognised=com.privario.cdm.CDMUnrecognisedEntity(json),
                cause=IncompatibleSchema(parsed.schema, CDMElectrodeComplianceChannel.SCHEMA)
            )
        }
    }
}

fun CDMElectrodeComplianceChannel.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMElectrodeComplianceChannel> {
    return json.tryGetSchema().flatMap { schema ->
        val expectedSchema = CDMElectrodeComplianceChannel.SCHEMA
        val expectedVersion = CDMVersion.parse(expectedSchema.version)
        val parsedVersion = CDMVersion.parse(schema.version)
        // A version that does not parse is rejected. Otherwise the schema name and class must
        // match, and the major version may not exceed the expected one: with an expected major of
        // 2, 1.x or 2.x passes but 3.0 is refused.
        if (!(parsedVersion != null && expectedVersion != null && schema.schema == expectedSchema.schema && schema.`class` == expectedSchema.`class` && parsedVersion.major <= expectedVersion.major)) {
            return@flatMap Unrecognised(
                unrecognised = CDMUnrecognisedEntity(json),
                cause = IncompatibleSchema(schema, expectedSchema)
            )
        }
        return@flatMap Recognised<Map<String, Any?>>(updateJson(json, parsedVersion))
    }.flatMap { upgradedJson ->
        upgradedJson.parseJsonCdmValue {
            // Every field is optional, so a missing key leaves that field null.
            CDMElectrodeComplianceChannel(
                impedance_Ohms = tryLookupOptionalElement("impedance_Ohms")?.let { Int.fromJson(it) },
                actualC_uCL = tryLookupOptionalElement("actualC_uCL")?.let { Int.fromJson(it) },
                maximumC_uCL = tryLookupOptionalElement("maximumC_uCL")?.let { Int.fromJson(it) },
                channel = tryLookupOptionalObject("channel")?.let { CDMCIStimulationChannel.fromJson(it) }
            )
        }
    }
}

fun CDMElectrodeComplianceChannel.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    // No schema migrations exist; the JSON is returned unchanged.
    return json
}

fun CDMElectrodeComplianceChannel.copy(
    impedance_Ohms: Int? = this.impedance_Ohms,
    actualC_uCL: Int? = this.actualC_uCL,
    maximumC_uCL: Int? = this.maximumC_uCL,
    channel: CDMValue<CDMCIStimulationChannel>? = this.channel
): CDMElectrodeComplianceChannel =
    CDMElectrodeComplianceChannel(
        impedance_Ohms = impedance_Ohms,
        actualC_uCL = actualC_uCL,
        maximumC_uCL = maximumC_uCL,
        channel = channel
    )
