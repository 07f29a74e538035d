/*
 * Builds and reads compliance-check requests. copy rebuilds an instance with chosen fields
 * replaced. fromJson lets the generic CDM reader pick the entity and accepts it only if it is a
 * CDMComplianceCheckRequest. fromJsonStrict first checks the schema header against SCHEMA and
 * passes the map through updateJson; it then reads each field by its Key name and constructs the
 * object itself.
 */
package com.privario.cdm

/**
 * Being an extension, this always builds a plain CDMComplianceCheckRequest, even when called on a
 * subclass instance.
 */
fun CDMComplianceCheckRequest.copy(

    name: String? = this.name,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<out CDMComplianceCheckRequest> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState

) = CDMComplianceCheckRequest(

    name = name,
    belongsTo = belongsTo,
    id = id,
    rev = rev,
    lastModified = lastModified,
    originator = originator,
    documentState = documentState

)

fun CDMComplianceCheckRequest.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMComplianceCheckRequest> {
    return CDM.fromJson(json)
        .flatMap { entity -> when (entity) {
        is CDMComplianceCheckRequest -> entity.asCDMValue
        else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
    } }
}

fun CDMComplianceCheckRequest.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMComplianceCheckRequest> {

    fun Map<String, Any?>.updateToCurrentVersion(): CDMValue<Map<String, Any?>> {

        val schema = tryGetSchema()

        return schema.flatMap { schema ->

            val fromSchemaVersion = CDMVersion.parse(schema.version)
            val toSchemaVersion = CDMVersion.parse(SCHEMA.version)

            // The schema name and class must match exactly; only the version may differ.
            val schemaMatched = schema.schema == SCHEMA.schema
                && schema.`class` == SCHEMA.`class`

            when {

                // A stored major version at or below the current one is accepted. With SCHEMA at
                // 1.0, a 1.3 or 0.9 header passes, while a 2.0 header, or one whose version fails
                // to parse, is rejected.
                fromSchemaVersion != null
                    && toSchemaVersion != null
                    && schemaMatched
                    && fromSchemaVersion.major <= toSchemaVersion.major
                -> Recognised(updateJson(this, fromSchemaVersion))

                else -> Unrecognised(CDMUnrecognisedEntity(this), IncompatibleSchema(schema, SCHEMA))

            }

        }

    }

    // Field parsing runs on the updated map, not on the input map.
    return json.updateToCurrentVersion()
        .flatMap { updatedJson -> updatedJson.parseJsonCdmValue {

        val name = this.tryLookupOptionalElement(CDMComplianceCheckRequest.Key.NAME)?.let { String.fromJson(it) }
        // Only belongsTo and id use the required lookup; every other field may be absent, and it
        // then stays null.
        val belongsTo = CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(this.tryLookupElement(CDMComplianceCheckRequest.Key.BELONGS_TO))
        val id = CDMRootIdentifier.fromJson<CDMComplianceCheckRequest>(this.tryLookupElement(CDMComplianceCheckRequest.Key.ID))
        val rev = this.tryLookupOptionalElement(CDMComplianceCheckRequest.Key.REV)?.let { String.fromJson(it) }
        val lastModified = this.tryLookupOptionalObject(CDMComplianceCheckRequest.Key.LAST_MODIFIED)?.let { CDMAuditData.fromJson(it) }
        val originator = this.tryLookupOptionalObject(CDMComplianceCheckRequest.Key.ORIGINATOR)?.let { CDMAuditData.fromJson(it) }
        val documentState = this.tryLookupOptionalElement(CDMComplianceCheckRequest.Key.DOCUMENT_STATE)?.let { CDMDocumentState.fromJson(it) }

        CDMComplianceCheckRequest(

            name = name,
            belongsTo = belongsTo,
            id = id,
            rev = rev,
            lastModified = lastModified,
            originator = originator,
            documentState = documentState

        )

    } }

}

// No schema migrations exist yet, so the JSON is returned unchanged.
fun CDMComplianceCheckRequest.Companion.updateJson(

    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion

): Map<String, Any?> {

    return json

}
