/*
 * Adds a copy-with-changes helper and two JSON decoders for CDMRecipientCheckRequest. The lenient
 * fromJson lets the generic CDM decoder pick the entity type and then narrows the result to this
 * class. The strict fromJsonStrict first checks the persisted schema against SCHEMA. It then
 * passes compatible JSON through updateJson and reads each field by key into the constructor. A
 * mismatched schema or entity type comes back as an Unrecognised value that keeps the original
 * JSON.
 */
package com.privario.cdm

/**
 * Every parameter defaults to the receiver's current value, so callers name only what changes;
 * copy(rev = null) keeps all other fields. Arguments go to the constructor by position, so this
 * order must match the constructor's.
 */
fun CDMRecipientCheckRequest.copy(
    scheduledStart: CDMDateTime = this.scheduledStart,
    scheduledEnd: CDMDateTime = this.scheduledEnd,
    refClinic: CDMRootIdentifier<CDMOrganisation>? = this.refClinic,
    refClinician: CDMRootIdentifier<CDMPerson>? = this.refClinician,
    refRequestedTasks: List<CDMOwnedIdentifier<CDMRecipientTaskRequest>>? = this.refRequestedTasks,
    refPreviousRequest: CDMOwnedIdentifier<CDMRecipientCheckRequest>? = this.refPreviousRequest,
    type: CDMEnumValue<CDMRecipientCheckRequestType>? = this.type,
    workflow: CDMEnumValue<CDMRecipientCheckWorkflow> = this.workflow,
    refState: CDMOwnedIdentifier<CDMRecipientCheckState> = this.refState,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMRecipientCheckRequest> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMRecipientCheckRequest = CDMRecipientCheckRequest(
        scheduledStart,
        scheduledEnd,
        refClinic,
        refClinician,
        refRequestedTasks,
        refPreviousRequest,
        type,
        workflow,
        refState,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState,
    )

/**
 * If CDM.fromJson decodes some other entity, the result wraps the untouched JSON and reports that
 * entity's schema against this class's SCHEMA.
 */
public fun CDMRecipientCheckRequest.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMRecipientCheckRequest> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMRecipientCheckRequest)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
    }

@Suppress("CyclomaticComplexMethod")
public fun CDMRecipientCheckRequest.Companion.fromJsonStrict(json: Map<String, Any?>):
    CDMValue<CDMRecipientCheckRequest> =
    json
        .tryGetSchema()
        .flatMap { persistedSchema ->
            val currentSchema = SCHEMA
            // If either version string fails to parse, its version is null and the JSON counts as
            // incompatible.
            val currentVersion = CDMVersion.parse(currentSchema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Schema and class names must match exactly, and only the major part of the version is
            // compared. A persisted major of 1 against a current major of 2 is accepted; a
            // persisted major of 3 is rejected.
            val compatible = persistedSchema.schema == currentSchema.schema && persistedSchema.`class` == currentSchema.`class` &&
                (persistedVersion != null && currentVersion != null && persistedVersion.major <= currentVersion.major)
            // The repeated null check lets persistedVersion be passed to updateJson as non-null.
            if (compatible && persistedVersion != null) {
                Recognised(updateJson(json, persistedVersion))
            } else {
                // Both schemas are reported so the caller can see which side differed.
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, currentSchema))
            }
        }
        .flatMap { compatibleJson: Map<String, Any?> ->
            compatibleJson.parseJsonCdmValue {
                // Fixes the lambda receiver under a name, so every lookup reads the same
                // compatible JSON.
                val current = this
                // Required keys use tryLookupElement, and optional keys use the tryLookupOptional
                // variants, so an absent optional key becomes null. JSON keys differ from property
                // names, for example "ref_Clinic", "_id" and "_rev". Each entry of
                // "ref_RequestedTasks" is decoded on its own.
                CDMRecipientCheckRequest(
                    CDMDateTime.fromJson(current.tryLookupElement("scheduledStart")),
                    CDMDateTime.fromJson(current.tryLookupElement("scheduledEnd")),
                    current.tryLookupOptionalElement("ref_Clinic")?.let { CDMRootIdentifier.fromJson(it) },
                    current.tryLookupOptionalElement("ref_Clinician")?.let { CDMRootIdentifier.fromJson(it) },
                    current.tryLookupOptionalElementArray("ref_RequestedTasks")?.map { CDMOwnedIdentifier.fromJson(it) },
                    current.tryLookupOptionalElement("ref_PreviousRequest")?.let { CDMOwnedIdentifier.fromJson(it) },
                    current.tryLookupOptionalElement("type")?.let { CDMRecipientCheckRequestType.fromJson(it) },
                    CDMRecipientCheckWorkflow.fromJson(current.tryLookupElement("workflow")),
                    CDMOwnedIdentifier.fromJson(current.tryLookupElement("ref_State")),
                    CDMRootIdentifier.fromJson(current.tryLookupElement("belongsTo")),
                    CDMRootIdentifier.fromJson(current.tryLookupElement("_id")),
                    current.tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                    current.tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                    current.tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                    current.tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
                )
            }
        }

/**
 * Returns json unchanged whatever fromSchemaVersion is, so every accepted version is read with the
 * current key layout.
 */
internal fun CDMRecipientCheckRequest.Companion.updateJson(
    json: Map<String, Any?>,
    @Suppress("UNUSED_PARAMETER") fromSchemaVersion: CDMVersion
): Map<String, Any?> = json
