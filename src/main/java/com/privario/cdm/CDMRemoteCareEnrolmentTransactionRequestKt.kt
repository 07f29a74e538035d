/*
 * Converts CDMRemoteCareEnrolmentTransactionRequest values to and from JSON maps and makes
 * modified copies of them. The lenient path hands the map to the generic CDM decoder and then
 * narrows the result to this type. The strict path first checks the schema stored in the map
 * against this type's SCHEMA. It then passes the map through updateJson and reads each field by
 * its JSON key into the constructor. When the data decodes to some other type or its schema does
 * not fit, the result is Unrecognised and still holds the original map.
 */
package com.privario.cdm

/**
 * Builds a new request where each argument defaults to the receiver's current value, so callers
 * name only the fields they change. Arguments go to the constructor by position, so their order
 * here must match the constructor's parameter order. Passing null for a nullable field clears it
 * in the copy.
 */
fun CDMRemoteCareEnrolmentTransactionRequest.copy(
    email: String? = this.email,
    ipAddress: String? = this.ipAddress,
    preferredLanguage: String? = this.preferredLanguage,
    refCarer: CDMRootIdentifier<CDMPerson>? = this.refCarer,
    refClinic: CDMRootIdentifier<CDMOrganisation>? = this.refClinic,
    refClinician: CDMRootIdentifier<CDMPerson>? = this.refClinician,
    refRequestedTasksForBaseline: List<CDMOwnedIdentifier<CDMRecipientTaskRequest>>? = this.refRequestedTasksForBaseline,
    paymentRequiredForBaseline: Boolean? = this.paymentRequiredForBaseline,
    refRequestedTasksForScheduled: List<CDMOwnedIdentifier<CDMRecipientTaskRequest>>? = this.refRequestedTasksForScheduled,
    paymentRequiredForScheduled: Boolean? = this.paymentRequiredForScheduled,
    scheduledStart: CDMDateTime? = this.scheduledStart,
    scheduledStartFromEnrolment: CDMDuration? = this.scheduledStartFromEnrolment,
    state: CDMEnumValue<CDMRemoteCareEnrolmentTransactionRequestState> = this.state,
    type: CDMEnumValue<CDMRecipientCheckRequestType>? = this.type,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMRemoteCareEnrolmentTransactionRequest> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMRemoteCareEnrolmentTransactionRequest =
    CDMRemoteCareEnrolmentTransactionRequest(
        email,
        ipAddress,
        preferredLanguage,
        refCarer,
        refClinic,
        refClinician,
        refRequestedTasksForBaseline,
        paymentRequiredForBaseline,
        refRequestedTasksForScheduled,
        paymentRequiredForScheduled,
        scheduledStart,
        scheduledStartFromEnrolment,
        state,
        type,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    )

/**
 * The generic CDM.fromJson picks the decoded type, and the lambda then receives that decoded
 * entity.
 */
fun CDMRemoteCareEnrolmentTransactionRequest.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMRemoteCareEnrolmentTransactionRequest> =
    CDM.fromJson(json).flatMap { entity ->
        val request = entity as? CDMRemoteCareEnrolmentTransactionRequest
        // The safe cast gives null when the JSON decoded to a different CDM class, and the ?.
        // carries that null into result.
        var result: CDMValue<CDMRemoteCareEnrolmentTransactionRequest>? = request?.asCDMValue
        // A null here means the map described some other entity type.
        if (result == null)
        {
            // The whole input map is kept in CDMUnrecognisedEntity so no data is lost. The error
            // pairs the decoded entity's schema with the schema this type expects.
            result = Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, CDMRemoteCareEnrolmentTransactionRequest.SCHEMA)
            )
        }
        // By this point result is either the recognised request or the Unrecognised wrapper, and
        // it is the lambda's value.
        result
    }

/**
 * Reads the schema stored in the map itself instead of dispatching through CDM.fromJson. It
 * accepts the data only when the schema fits, and then decodes the fields.
 */
@Suppress("RemoveRedundantQualifierName")
fun CDMRemoteCareEnrolmentTransactionRequest.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMRemoteCareEnrolmentTransactionRequest> =
    json.tryGetSchema()
        .flatMap { persistedSchema ->

        val schema = CDMRemoteCareEnrolmentTransactionRequest.SCHEMA

        // CDMVersion.parse can return null, and a null for either version makes isCompatibleSchema
        // false.
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Both the schema name and the class must match exactly. Matching only one of them is
        // rejected.
        val isIdentifiedBySchemaName =
            persistedSchema.schema == schema.schema &&
                persistedSchema.`class` == schema.`class`

        // Only major versions are compared. For example, persisted 1.4 against current 2.0 passes,
        // and so does persisted 2.9 against current 2.1. Persisted 3.0 against current 2.x is
        // rejected.
        val isCompatibleSchema =
            persistedVersion != null
                && currentVersion != null
                && isIdentifiedBySchemaName
                && persistedVersion.major <= currentVersion.major

        // On failure the original map is kept together with both schemas.
        if (isCompatibleSchema)
            // persistedVersion is non-null here because the && chain above checked it, and
            // updateJson receives it as the starting version.
            Recognised(CDMRemoteCareEnrolmentTransactionRequest.updateJson(json, persistedVersion))
        else
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, schema)
            )
    }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // The constructor arguments are given by position, in the same order as copy. A
                // missing optional key gives null. State, belongsTo and _id are read with
                // tryLookupElement and have no null fallback. Some JSON keys differ from the
                // property names: ref_Carer, _id and _rev. Array fields are decoded one element at
                // a time.
                CDMRemoteCareEnrolmentTransactionRequest(
                    tryLookupOptionalElement("email")?.let { json ->
                        String.fromJson(json)
                    },
                    tryLookupOptionalElement("ipAddress")?.let { json ->
                        String.fromJson(json)
                    },
                    tryLookupOptionalElement("preferredLanguage")?.let { json ->
                        String.fromJson(json)
                    },
                    tryLookupOptionalElement("ref_Carer")?.let { json ->
                        CDMRootIdentifier.fromJson(json)
                    },
                    tryLookupOptionalElement("ref_Clinic")?.let { json ->
                        CDMRootIdentifier.fromJson(json)
                    },
                    tryLookupOptionalElement("ref_Clinician")?.let { json ->
                        CDMRootIdentifier.fromJson(json)
                    },
                    tryLookupOptionalElementArray("ref_RequestedTasksForBaseline")?.let { jsonArray ->
                        jsonArray.map { json ->
                            CDMOwnedIdentifier.fromJson(json)
                        }
                    },
                    tryLookupOptionalElement("paymentRequiredForBaseline")?.let { json ->
                        Boolean.fromJson(json)
                    },
                    tryLookupOptionalElementArray("ref_RequestedTasksForScheduled")?.let { jsonArray ->
                        jsonArray.map { json ->
                            CDMOwnedIdentifier.fromJson(json)
                        }
                    },
                    tryLookupOptionalElement("paymentRequiredForScheduled")?.let { json ->
                        Boolean.fromJson(json)
                    },
                    tryLookupOptionalElement("scheduledStart")?.let { json ->
                        CDMDateTime.fromJson(json)
                    },
                    tryLookupOptionalElement("scheduledStartFromEnrolment")?.let { json ->
                        CDMDuration.fromJson(json)
                    },
                    CDMRemoteCareEnrolmentTransactionRequestState.fromJson(
                        tryLookupElement("state")
                    ),
                    tryLookupOptionalElement("type")?.let { json ->
                        CDMRecipientCheckRequestType.fromJson(json)
                    },
                    CDMRootIdentifier.fromJson(
                        tryLookupElement("belongsTo")
                    ),
                    CDMRootIdentifier.fromJson(
                        tryLookupElement("_id")
                    ),
                    tryLookupOptionalElement("_rev")?.let { json ->
                        String.fromJson(json)
                    },
                    tryLookupOptionalObject("lastModified")?.let { json ->
                        CDMAuditData.fromJson(json)
                    },
                    tryLookupOptionalObject("originator")?.let { json ->
                        CDMAuditData.fromJson(json)
                    },
                    tryLookupOptionalElement("documentState")?.let { json ->
                        CDMDocumentState.fromJson(json)
                    }
                )
            }
        }

/**
 * Returns the map unchanged for every fromSchemaVersion, so any version accepted by fromJsonStrict
 * is decoded as it is stored.
 */
fun CDMRemoteCareEnrolmentTransactionRequest.Companion.updateJson(
    json: Map<String, Any>,
    @Suppress("UNUSED_PARAMETER")
    fromSchemaVersion: CDMVersion
): Map<String, Any> =
    json
