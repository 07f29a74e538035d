/*
 * Adds copying and JSON decoding to CDMSlotState. fromJson hands the map to the general decoder
 * and keeps the result only if it is a CDMSlotState. fromJsonStrict instead checks the stored
 * schema itself, passes the map through updateJson, and then reads the four optional fields.
 */
package com.privario.cdm

// copy of CDMSlotState with some attributes replaced
fun CDMSlotState.copy(
    slotNumber: UByte? = this.slotNumber,
    masterVolume: UByte? = this.masterVolume,
    bass: Byte? = this.bass,
    treble: Byte? = this.treble
) : CDMSlotState {
    // Always builds a plain CDMSlotState, whatever the receiver's runtime class.
    return CDMSlotState(
        slotNumber = slotNumber,
        masterVolume = masterVolume,
        bass = bass,
        treble = treble
    )
}

// JSON converters for CDMSlotState

fun CDMSlotState.Companion.fromJson(
    json: Map<String, Any>
): CDMValue<CDMSlotState> {
    // Any entity the decoder returns that is not a CDMSlotState becomes Unrecognised. It keeps the
    // original json and names the decoded entity's schema against this one.
    return CDM.fromJson(json).flatMap {
        (it as? CDMSlotState)?.asCDMValue
            ?: Unrecognised(
                unrecognised = CDMUnrecognisedEntity(json),
                cause = IncompatibleSchema(it.schema, CDMSlotState.SCHEMA)
            )
    }
}

fun CDMSlotState.Companion.fromJsonStrict(
    json: Map<String, Any>
) : CDMValue<CDMSlotState> {
    return json.tryGetSchema()
        .flatMap { persistedSchema ->
            // determine if schema is compatible and serialised version is up-compatible
            val thisSchema = CDMSlotState.SCHEMA
            val thisVer = CDMVersion.parse(thisSchema.version)
            val persistedVer = CDMVersion.parse(persistedSchema.version)
            val compatibleSchema =
                persistedSchema.schema == thisSchema.schema && persistedSchema.`class` == thisSchema.`class`
            // Accepted only when both versions parse, the schema and class names match, and the
            // stored major is not newer. A stored 1.4 passes against 1.0, but a stored 2.0 does
            // not, and neither does a version that parses to null.
            if (persistedVer != null && thisVer != null && compatibleSchema && persistedVer.major <= thisVer.major) {
                // schema is compatible and serialised version is up-compatible
                Recognised(updateJson(json, persistedVer))
            } else {
                Unrecognised(
                    unrecognised = CDMUnrecognisedEntity(json),
                    cause = IncompatibleSchema(persistedSchema, thisSchema)
                )
            }
        }.flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue { obj ->
                CDMSlotState(
                    slotNumber = obj.tryLookupOptionalElement(CDMSlotState.Key.SLOT_NUMBER)?.let { UByte.fromJson(it) },
                    masterVolume = obj.tryLookupOptionalElement(CDMSlotState.Key.MASTER_VOLUME)?.let { UByte.fromJson(it) },
                    bass = obj.tryLookupOptionalElement(CDMSlotState.Key.BASS)?.let { Byte.fromJson(it) },
                    treble = obj.tryLookupOptionalElement(CDMSlotState.Key.TREBLE)?.let { Byte.fromJson(it) }
                )
            }
        }
}

fun CDMSlotState.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> {
    // Every major version falls into else, so the map comes back unchanged.
    when (fromSchemaVersion.major) {
        else -> return json
    }
}
