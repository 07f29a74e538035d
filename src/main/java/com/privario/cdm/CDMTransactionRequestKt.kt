package com.privario.cdm

/**
 * Returns a copy of this entity, substituting the provided values for its parameters.
 */
fun CDMTransactionRequest.copy(
  belongsTo: CDMRootIdentifierSchemaless = this.belongsTo,
  id: CDMRootIdentifier<CDMTransactionRequest> = this.id,
  rev: String? = this.rev,
  lastModified: CDMValue<CDMAuditData>? = this.lastModified,
  originator: CDMValue<CDMAuditData>? = this.originator,
  documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMTransactionRequest =
  when (this) {
    is CDMRemoteCareEnrolmentTransactionRequest -> copy(
      email = this.email,
      ipAddress = this.ipAddress,
      preferredLanguage = this.preferredLanguage,
      refCarer = this.refCarer,
      refClinic = this.refClinic,
      refClinician = this.refClinician,
      refRequestedTasksForBaseline = this.refRequestedTasksForBaseline,
      paymentRequiredForBaseline = this.paymentRequiredForBaseline,
      refRequestedTasksForScheduled = this.refRequestedTasksForScheduled,
      paymentRequiredForScheduled = this.paymentRequiredForScheduled,
      scheduledStart = this.scheduledStart,
      scheduledStartFromEnrolment = this.scheduledStartFromEnrolment,
      state = this.state,
      type = this.type,
      belongsTo = belongsTo,
      id = id.value.toCdmIdentifier(),
      rev = rev,
      lastModified = lastModified,
      originator = originator,
      documentState = documentState
    )
    else -> CDMTransactionRequest(
      belongsTo = belongsTo,
      id = id,
      rev = rev,
      lastModified = lastModified,
      originator = originator,
      documentState = documentState
    )
}

/**
 * Creates a [CDMValue] containing [CDMTransactionRequest] from JSON.
 *
 * @param json the JSON representing a [CDMTransactionRequest].
 * @return a [CDMValue] containing a [CDMTransactionRequest].
 */
fun CDMTransactionRequest.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMTransactionRequest> =
  CDM.fromJson(json).flatMap { entity ->
    (entity as? CDMTransactionRequest)?.asCDMValue ?: Unrecognised(
      unrecognised = CDMUnrecognisedEntity(json),
      cause = IncompatibleSchema(schema = entity.schema, expectedCompatibleWith = CDMTransactionRequest.SCHEMA)
    )
  }

/**
 * Parses into a [CDMTransactionRequest] from JSON, requiring it to have a
 * [CDMTransactionRequest] schema from a compatible version.  If compatible,
 * [CDMTransactionRequest.updateJson] is run before any parsing,
 * and the properties are then parsed to instantiate the object.
 *
 * @param json the JSON containing a [CDMTransactionRequest]
 * @return a [CDMValue] containing a [CDMTransactionRequest]
 */
fun CDMTransactionRequest.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMTransactionRequest> =
  json.tryGetSchema()
      .flatMap {
        // Get the actual supported version
        val actual = CDMTransactionRequest.SCHEMA
        // A version string that fails to parse yields null, which routes the document to
        // Unrecognised below rather than throwing.
        val actualVersion = CDMVersion.parse(actual.version)
        // Extract the version details of the schema in the CDM Typed Entity
        val persistedVersion = CDMVersion.parse(it.version)
        // Then check against the current schema (minor version differences are allowed)
        if (it.schema == actual.schema && it.`class`== actual.`class` && actualVersion != null && persistedVersion != null && persistedVersion.major <= actualVersion.major) {
          // Only the major version is compared, so a persisted 1.7 is accepted by a 1.0 reader
          // while 2.0 is rejected; older majors are accepted too and passed through updateJson.
          Recognised(CDMTransactionRequest.updateJson(json, persistedVersion))
        } else {
          // The original JSON is kept in the unrecognised entity so the document can still be
          // carried or re-saved without losing fields.
          Unrecognised(
              unrecognised = CDMUnrecognisedEntity(json),
              cause = IncompatibleSchema(schema = it, expectedCompatibleWith = actual)
          )
        }
      }
      .flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
          // Extract each property, passing them into the constructor
          val belongsTo = tryLookupElement(CDMTransactionRequest.Key.BELONGS_TO)
              .let { CDMRootIdentifierSchemaless.fromJson<CDMIdentifiableEntity>(it) }
          // The identifier and belongsTo are required, while every other key is looked up as
          // optional and becomes null when absent.
          val id = tryLookupElement(CDMTransactionRequest.Key.ID)
              .let { CDMRootIdentifier.fromJson<CDMTransactionRequest>(it) }
          val rev = tryLookupOptionalElement(CDMTransactionRequest.Key.REV)?.let { String.fromJson(it) }
          // Audit data must be a JSON object, hence the object lookup rather than the element
          // lookup used for rev and documentState.
          val lastModified = tryLookupOptionalObject(CDMTransactionRequest.Key.LAST_MODIFIED)
              ?.let { CDMAuditData.fromJson(it) }
          val originator = tryLookupOptionalObject(CDMTransactionRequest.Key.ORIGINATOR)
              ?.let { CDMAuditData.fromJson(it) }
          val documentState = tryLookupOptionalElement(CDMTransactionRequest.Key.DOCUMENT_STATE)
              ?.let { CDMDocumentState.fromJson(it) }

          // The base type is built even for subclasses, so subclass-only fields are dropped when
          // parsed through this function.
          CDMTransactionRequest(
              belongsTo = belongsTo,
              id = id,
              rev = rev,
              lastModified = lastModified,
              originator = originator,
              documentState = documentState
          )
        }
      }

/**
 * Updates serialized JSON for the provided version, if necessary, to be compatible with the current version implemented
 * by [CDMTransactionRequest].
 *
 * @param json the JSON to update
 * @param fromSchemaVersion the [CDMVersion] to update the JSON from
 */
fun CDMTransactionRequest.Companion.updateJson(
  json: Map<String, Any?>,
  fromSchemaVersion: CDMVersion
): Map<String, Any?> =
  json
