package com.privario.cdm

/**
 * Returns a new request with any named fields replaced; the receiver is left unchanged.
 */
fun CDMImpedanceCheckRequest.copy(
    stimulationMode: CDMEnumValue<CDMCIStimulationChannelMode>? = this.stimulationMode,
    name:            String?                                   = this.name,
    belongsTo:       CDMRootIdentifier<CDMIdentifiableEntity>  = this.belongsTo,
    id:              CDMRootIdentifier<CDMImpedanceCheckRequest> = this.id,
    rev:             String?                                   = this.rev,
    lastModified:    CDMValue<CDMAuditData>?                   = this.lastModified,
    originator:      CDMValue<CDMAuditData>?                   = this.originator,
    documentState:   CDMEnumValue<CDMDocumentState>?           = this.documentState
): CDMImpedanceCheckRequest =
    CDMImpedanceCheckRequest(
        stimulationMode, name, belongsTo, id, rev, lastModified, originator, documentState
    )

/**
 * Parses through the generic CDM dispatcher, then narrows the result. Any other recognised entity
 * becomes Unrecognised with an IncompatibleSchema error, so callers never receive a different
 * type.
 */
fun CDMImpedanceCheckRequest.Companion.fromJson(json: AnyMap): CDMValue<CDMImpedanceCheckRequest> =
    CDM.fromJson(json).flatMap {
        when (it) {
            is CDMImpedanceCheckRequest -> it.asCDMValue
            else                        -> Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(it.schema, SCHEMA)
            )
        }
    }

/**
 * Accepts only this schema name and class, and only when the JSON major version is not above ours.
 * For example, 1.x or 0.x is accepted and 2.0 is rejected.
 */
fun CDMImpedanceCheckRequest.Companion.fromJsonStrict(json: AnyMap): CDMValue<CDMImpedanceCheckRequest> =
    JsonExtensions.tryGetSchema(json)
        .flatMap { schema ->
            val version    = CDMVersion.parse(SCHEMA.version)
            // parse may return null, and a null on either side makes the input unparsable.
            val jsonSchema = CDMVersion.parse(schema.version)

            val isParsable =
                jsonSchema != null && version != null
                    && schema.schema == SCHEMA.schema
                    && schema.`class` == SCHEMA.`class`
                    && jsonSchema.major <= version.major

            if (isParsable) {
                // The non-null assertion holds because isParsable already checked jsonSchema !=
                // null.
                Recognised(updateJson(json, jsonSchema!!))
            } else {
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(schema, SCHEMA))
            }
        }
        .flatMap { js ->
            JsonExtensions.parseJsonCdmValue(js) { fields ->
                val stimulationMode = JsonExtensions.tryLookupOptionalElement(fields, "stimulationMode")
                    ?.let { CDMCIStimulationChannelMode.fromJson(it) }

                val name = JsonExtensions.tryLookupOptionalElement(fields, "name")
                    ?.let { JsonExtensions.fromJson(String.Companion, it) }

                // belongsTo and _id use the required lookup, while every other field is optional
                // and stays null when absent.
                val belongsTo = CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(
                    JsonExtensions.tryLookupElement(fields, "belongsTo")
                )

                val id = CDMRootIdentifier.fromJson<CDMImpedanceCheckRequest>(
                    JsonExtensions.tryLookupElement(fields, "_id")
                )

                val rev = JsonExtensions.tryLookupOptionalElement(fields, "_rev")
                    ?.let { JsonExtensions.fromJson(String.Companion, it) }

                val lastModified = JsonExtensions.tryLookupOptionalObject(fields, "lastModified")
                    ?.let { CDMAuditData.fromJson(it) }

                val originator = JsonExtensions.tryLookupOptionalObject(fields, "originator")
                    ?.let { CDMAuditData.fromJson(it) }

                val documentState = JsonExtensions.tryLookupOptionalElement(fields, "documentState")
                    ?.let { CDMDocumentState.fromJson(it) }

                CDMImpedanceCheckRequest(
                    stimulationMode, name, belongsTo, id, rev, lastModified, originator, documentState
                )
            }
        }

/**
 * Identity migration, so every accepted version is parsed as-is. Older-major upgrades belong here.
 */
fun CDMImpedanceCheckRequest.Companion.updateJson(
    json: AnyMap,
    fromSchemaVersion: CDMVersion
): AnyMap = json
