/*
 * Holds one participant of a recipient-check conversation: references to the conversation and the
 * person, a role, optional given and family names, and a last-viewed time, with the audit fields
 * handed to CDMOwnedEntity. toJson writes every field into a map under the Key names, and
 * writeReplace sends Java serialisation through that same map. Reading back takes one of two
 * paths. fromJson lets CDM.fromJson build whatever entity the map describes and then checks its
 * type. fromJsonStrict checks the stored schema and version, passes the map through updateJson,
 * then parses each field. copy rebuilds an instance with chosen fields swapped.
 */
package com.privario.cdm

open class CDMRecipientCheckConversationParticipant (refConversation: CDMOwnedIdentifier<out CDMRecipientCheckConversation>, refPerson: CDMRootIdentifier<out CDMPerson>, participantRole: CDMEnumValue<out CDMRecipientCheckConversationParticipantRole>, val givenName: String? = null, val familyName: String? = null, val lastViewedDateTime: CDMDateTime, belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>, id: CDMRootIdentifier<out CDMRecipientCheckConversationParticipant>, rev: String? = null, lastModified: CDMValue<out CDMAuditData>? = null, originator: CDMValue<out CDMAuditData>? = null, documentState: CDMEnumValue<out CDMDocumentState>? = null) : CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {
    /**
     * The constructor takes out-projected identifiers so callers can pass more loosely typed
     * values. These unchecked casts narrow them to the invariant types exposed by the properties.
     * Because generics are erased, the casts do not check the type argument at runtime.
     */
    val refConversation: CDMOwnedIdentifier<CDMRecipientCheckConversation> = refConversation as CDMOwnedIdentifier<CDMRecipientCheckConversation>
    val refPerson: CDMRootIdentifier<CDMPerson> = refPerson as CDMRootIdentifier<CDMPerson>
    val participantRole: CDMEnumValue<CDMRecipientCheckConversationParticipantRole> = participantRole as CDMEnumValue<CDMRecipientCheckConversationParticipantRole>
    /**
     * Narrows the inherited id to this entity's identifier type, while the same id is also passed
     * to CDMOwnedEntity.
     */
    override val id: CDMRootIdentifier<CDMRecipientCheckConversationParticipant> =
            id as CDMRootIdentifier<CDMRecipientCheckConversationParticipant>

    /**
     * Every instance shares the companion SCHEMA, and the schema is part of equals, hashCode and
     * toJson.
     */
    override val schema: CDMSchemaFor<CDMRecipientCheckConversationParticipant> = SCHEMA

    /**
     * These are the JSON field names used by toJson. fromJsonStrict looks up the same names as
     * string literals, so renaming a key here needs the matching change there.
     */
    object Key {
        const val REF_CONVERSATION = "ref_Conversation"
        const val REF_PERSON = "ref_Person"
        const val PARTICIPANT_ROLE = "participantRole"
        const val GIVEN_NAME = "givenName"
        const val FAMILY_NAME = "familyName"
        const val LAST_VIEWED_DATE_TIME = "lastViewedDateTime"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    /**
     * The exact javaClass comparison means an instance of a subclass of this open class never
     * equals a plain instance, even with identical fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMRecipientCheckConversationParticipant

        if (refConversation != other.refConversation) return false
        if (refPerson != other.refPerson) return false
        if (participantRole != other.participantRole) return false
        if (givenName != other.givenName) return false
        if (familyName != other.familyName) return false
        if (lastViewedDateTime != other.lastViewedDateTime) return false
        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false

        return true
    }

    /**
     * Combines the same fields as equals, in the same order, with the usual multiplier of 31, and
     * a null field contributes 0. A field added to equals must also be added here so equal objects
     * keep equal hashes.
     */
    override fun hashCode(): Int {
        var result = refConversation.hashCode()
        result = 31 * result + refPerson.hashCode()
        result = 31 * result + participantRole.hashCode()
        result = 31 * result + (givenName?.hashCode() ?: 0)
        result = 31 * result + (familyName?.hashCode() ?: 0)
        result = 31 * result + lastViewedDateTime.hashCode()
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Null optional fields are written as explicit null entries rather than left out. Nested
     * values are converted by their own toJson.
     */
    override fun toJson(): Map<String, Any?> {
        val __jsonData = mutableMapOf<String, Any?>()
        __jsonData.put(Key.REF_CONVERSATION, refConversation.toJson())
        __jsonData.put(Key.REF_PERSON, refPerson.toJson())
        __jsonData.put(Key.PARTICIPANT_ROLE, participantRole.toJson())
        __jsonData.put(Key.GIVEN_NAME, givenName)
        __jsonData.put(Key.FAMILY_NAME, familyName)
        __jsonData.put(Key.LAST_VIEWED_DATE_TIME, lastViewedDateTime.toJson())
        __jsonData.put(Key.BELONGS_TO, belongsTo.toJson())
        __jsonData.put(Key.ID, id.toJson())
        __jsonData.put(Key.REV, rev)
        __jsonData.put(Key.LAST_MODIFIED, lastModified?.toJson())
        __jsonData.put(Key.ORIGINATOR, originator?.toJson())
        __jsonData.put(Key.DOCUMENT_STATE, documentState?.toJson())
        __jsonData.put(Key.SCHEMA, schema.toJson())
        return __jsonData
    }

    /**
     * Java serialisation stores a CDMSerialised in place of this object, holding the raw JSON text
     * and the class name, so the serialised form follows toJson.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMRecipientCheckConversationParticipant")

    companion object {
        private const val serialVersionUID: Long = 1L
        // Its version string is parsed as the current version in fromJsonStrict, so the major
        // number here caps which stored versions are accepted.
        val SCHEMA =
                CDMSchemaFor<CDMRecipientCheckConversationParticipant>("Privario", "Recipient Check Conversation Participant", "1.0")
    }
}

/**
 * Each parameter defaults to the current value, so copy(givenName = "A") changes only the given
 * name. The result is a new instance built through the full constructor.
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
 * CDM.fromJson decides the entity type from the map. If it yields some other entity, the result
 * becomes Unrecognised, carrying that entity's schema next to SCHEMA.
 */
fun CDMRecipientCheckConversationParticipant.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMRecipientCheckConversationParticipant> =
  CDM.fromJson(json).flatMap { entity ->
    (entity as? CDMRecipientCheckConversationParticipant)?.asCDMValue ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
  }

fun CDMRecipientCheckConversationParticipant.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMRecipientCheckConversationParticipant> =
  json.tryGetSchema().flatMap { persistedSchema ->
    val schema = SCHEMA
    // If either version fails to parse and gives null, the check below rejects the map.
    val currentVersion = CDMVersion.parse(schema.version)
    val persistedVersion = CDMVersion.parse(persistedSchema.version)
    // Readable when schema and class match and the stored major version is not newer than the current one
    val sameSchema = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
    // With the current version 1.0, a stored 1.x version passes because 1 <= 1, while a stored 2.0
    // is rejected. An accepted map is sent through updateJson before parsing.
    if (persistedVersion != null && currentVersion != null && sameSchema && persistedVersion.major <= currentVersion.major) Recognised(updateJson(json, persistedVersion)) else Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
  }.flatMap { json -> json.parseJsonCdmValue {

    // Required fields are read with tryLookupElement. Optional ones use the optional lookups
    // followed by ?.let, so an absent givenName, _rev or audit object becomes null instead of
    // being parsed.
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
 * Returns the map as it is for every fromSchemaVersion, so any accepted stored version is parsed
 * exactly as written.
 */
fun CDMRecipientCheckConversationParticipant.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> =
  json
