package com.privario.cdm

/**
 * Every parameter defaults to the current value, so only the named ones change.
 */
fun CDMRecipientCheckConversationParticipant.copy(
  refConversation: CDMOwnedIdentifier<CDMRecipientCheckConversation> = this.refConversation,
  refPerson: CDMRootIdentifier<CDMPerson> = this.refPerson,
  participantRole: CDMEnumValue<CDMRecipientCheckConversationParticipantRole> = this.participantRole,
  givenName: String? = this.givenName,
  familyName: String? = this.familyName,
  lastViewedDateTime: CDMDateTime = this.lastViewedDateTime,
  belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
  id: CDMRootIdentifier<CDMRecipientCheckConversationParticipant> = this.id,
  rev: String? = this.rev,
  lastModified: CDMValue<CDMAuditData>? = this.lastModified,
  originator: CDMValue<CDMAuditData>? = this.originator,
  documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMRecipientCheckConversationParticipant =
  CDMRecipientCheckConversationParticipant(refConversation, refPerson, participantRole, givenName, familyName, lastViewedDateTime, belongsTo, id, rev, lastModified, originator, documentState)

/**
 * Wraps any entity of another type as unrecognised with an incompatible-schema reason, keeping the
 * original map.
 */
fun CDMRecipientCheckConversationParticipant.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMRecipientCheckConversationParticipant> =
  CDM.fromJson(json).flatMap { entity ->
    (entity as? CDMRecipientCheckConversationParticipant)?.asCDMValue ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
  }

fun CDMRecipientCheckConversationParticipant.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMRecipientCheckConversationParticipant> =
  json.tryGetSchema().flatMap { persistedSchema ->
    val schema = SCHEMA
    val currentVersion = CDMVersion.parse(schema.version)
    val persistedVersion = CDMVersion.parse(persistedSchema.version)
    // Readable when schema and class match and the stored major version is not newer than the current one
    val sameSchema = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
    // Either version string failing to parse makes the record unrecognised, as does a different
    // schema or class name or a stored major above the current one; a stored version with a lower
    // major, or the same major with a higher minor, is still accepted.
    if (persistedVersion != null && currentVersion != null && sameSchema && persistedVersion.major <= currentVersion.major) Recognised(updateJson(json, persistedVersion)) else Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
  }.flatMap { json -> json.parseJsonCdmValue {

    // Arguments follow constructor order; optional keys become null when absent, while a missing
    // required key fails the whole parse.
    CDMRecipientCheckConversationParticipant(
        tryLookupElement("ref_Conversation").let(CDMOwnedIdentifier.Companion::fromJson),
        tryLookupElement("ref_Person").let(CDMRootIdentifier.Companion::fromJson),
        tryLookupElement("participantRole").let { CDMRecipientCheckConversationParticipantRole.fromJson(it) },
        tryLookupOptionalElement("givenName")?.let { String.fromJson(it) },
        tryLookupOptionalElement("familyName")?.let { String.fromJson(it) },
        tryLookupElement("lastViewedDateTime").let(CDMDateTime.Companion::fromJson),
        tryLookupElement("belongsTo").let(CDMRootIdentifier.Companion::fromJson),
        tryLookupElement("_id").let(CDMRootIdentifier.Companion::fromJson),
        tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
        tryLookupOptionalObject("lastModified")?.let(CDMAuditData.Companion::fromJson),
        tryLookupOptionalObject("originator")?.let(CDMAuditData.Companion::fromJson),
        tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
      )
   } }

/**
 * Returns the map unchanged for every stored version, so a record from an older major goes to the
 * parser as it was written.
 */
fun CDMRecipientCheckConversationParticipant.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> =
  json
