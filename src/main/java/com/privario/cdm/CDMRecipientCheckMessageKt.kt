/*
 * Gives the message class a copy function, because it is not a data class. Every copy parameter
 * defaults to the current value, and unchanged fields share the same references. fromJson hands
 * the map to the general CDM decoder and narrows the result. If the decoded entity is not this
 * class, it yields Unrecognised with the raw map and both schemas. fromJsonStrict validates the
 * stored schema against SCHEMA, passes the map through updateJson, and then builds the message
 * field by field from the Key names.
 */
@file:JvmName("CDMRecipientCheckMessageKt")

package com.privario.cdm

/**
 * copy function
 */
fun CDMRecipientCheckMessage.copy(
	body: String = this.body,
	sentDateTime: CDMDateTime = this.sentDateTime,
	contentType: CDMEnumValue<CDMMediaFormat> = this.contentType,
	refAuthor: CDMOwnedIdentifier<CDMRecipientCheckConversationParticipant> = this.refAuthor,
	refConversation: CDMOwnedIdentifier<CDMRecipientCheckConversation> = this.refConversation,
	belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
	id: CDMRootIdentifier<CDMRecipientCheckMessage> = this.id,
	rev: String? = this.rev,
	lastModified: CDMValue<CDMAuditData>? = this.lastModified,
	originator: CDMValue<CDMAuditData>? = this.originator,
	documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
) = CDMRecipientCheckMessage(
	body = body,
	sentDateTime = sentDateTime,
	contentType = contentType,
	refAuthor = refAuthor,
	refConversation = refConversation,
	belongsTo = belongsTo,
	id = id,
	rev = rev,
	lastModified = lastModified,
	originator = originator,
	documentState = documentState
)

/**
 * fromJson function
 */

fun CDMRecipientCheckMessage.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMRecipientCheckMessage> =
	com.privario.cdm.CDM.fromJson(json).flatMap { cdm ->
		(cdm as? CDMRecipientCheckMessage)?.asCDMValue ?: Unrecognised(
			CDMUnrecognisedEntity(json),
			IncompatibleSchema(cdm.schema, SCHEMA)
		)
	}



/**
 * Each stage runs only if the one before succeeded, because the stages are chained with flatMap on
 * the CDMValue from tryGetSchema.
 */
fun CDMRecipientCheckMessage.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMRecipientCheckMessage> =
	json.tryGetSchema().flatMap { persistedSchema ->
		val currentSchema = SCHEMA
		// If either version string fails to parse, its value is null. The condition then fails and
		// the result is Unrecognised.
		val currentVersion = CDMVersion.parse(currentSchema.version)
		val persistedVersion = CDMVersion.parse(persistedSchema.version)

		// Schema name and class must match, and the stored major version must not exceed the
		// current one. For example, if current "1.0" has major 1, a stored "1.7" passes and "2.0"
		// is rejected. Minor versions are not compared.
		@Suppress("ComplexCondition")
		if (persistedVersion != null && currentVersion != null && persistedSchema.schema == currentSchema.schema && persistedSchema.`class` == currentSchema.`class` && persistedVersion.major <= currentVersion.major) {
			// The map is passed to updateJson with the stored version, so a migration can go
			// there. For now updateJson returns the map unchanged.
			Recognised(updateJson(json, persistedVersion))
		} else {
			// Keeps the original map and both schemas, so the caller can see which schema was
			// found.
			Unrecognised(
				CDMUnrecognisedEntity(json),
				IncompatibleSchema(persistedSchema, currentSchema)
			)
		}
	}.flatMap { compatibleJson ->
		compatibleJson.parseJsonCdmValue {
			// Required fields go through tryLookupElement. Optional ones use the optional lookups
			// with ?.let, so a missing key gives null. The stored schema key is not read back,
			// because the new instance takes SCHEMA.
			CDMRecipientCheckMessage(
				body = String.fromJson(tryLookupElement(CDMRecipientCheckMessage.Key.BODY)),
				sentDateTime = CDMDateTime.fromJson(tryLookupElement(CDMRecipientCheckMessage.Key.SENT_DATE_TIME)),
				contentType = CDMMediaFormat.fromJson(tryLookupElement(CDMRecipientCheckMessage.Key.CONTENT_TYPE)),
				refAuthor = CDMOwnedIdentifier.fromJson(tryLookupElement(CDMRecipientCheckMessage.Key.REF_AUTHOR)),
				refConversation = CDMOwnedIdentifier.fromJson(tryLookupElement(CDMRecipientCheckMessage.Key.REF_CONVERSATION)),
				belongsTo = CDMRootIdentifier.fromJson(tryLookupElement(CDMRecipientCheckMessage.Key.BELONGS_TO)),
				id = CDMRootIdentifier.fromJson(tryLookupElement(CDMRecipientCheckMessage.Key.ID)),
				rev = tryLookupOptionalElement(CDMRecipientCheckMessage.Key.REV)?.let { String.fromJson(it) },
				lastModified = tryLookupOptionalObject(CDMRecipientCheckMessage.Key.LAST_MODIFIED)?.let { CDMAuditData.fromJson(it) },
				originator = tryLookupOptionalObject(CDMRecipientCheckMessage.Key.ORIGINATOR)?.let { CDMAuditData.fromJson(it) },
				documentState = tryLookupOptionalElement(CDMRecipientCheckMessage.Key.DOCUMENT_STATE)?.let { CDMDocumentState.fromJson(it) }
			)
		}
	}

/**
 * updateJson function
 */
fun CDMRecipientCheckMessage.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> =
	// This is first version of Schema, for now no changes
	json
