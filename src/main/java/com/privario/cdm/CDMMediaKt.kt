package com.privario.cdm

/**
 * Each parameter defaults to the current value. The result is always a plain CDMMedia, so copying
 * a subclass instance does not keep its subclass type.
 */
@Suppress("CyclomaticComplexMethod")
fun CDMMedia.copy(
    title: CDMValue<CDMString>? = this.title,
    representations: List<CDMValue<CDMMediaRepresentation>>? = this.representations,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMMedia> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMMedia = CDMMedia(title, representations, belongsTo, id, rev, lastModified, originator, documentState)

/**
 * Parses a JSON [Map] into a [CDMValue] of type [CDMMedia].
 * Any other entity is returned as [Unrecognised] with an [IncompatibleSchema].
 */
@Suppress("ComplexMethod")
fun CDMMedia.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMMedia> = CDM.fromJson(json)
    .flatMap { decodedDoc: CDMTypedEntity ->
        // Perform an inline recogniser so not to re-parse the incoming JSON
        with(decodedDoc as? CDMMedia) { this?.asCDMValue }
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(decodedDoc.schema, SCHEMA))
    }

/**
 * Parses a JSON [Map] into a [CDMMedia] if its schema and class match and its major version
 * is not newer than the current one. The JSON is passed through [updateJson] before the fields
 * are parsed. Otherwise the raw data is returned as [Unrecognised].
 */
@Suppress("ComplexMethod")
fun CDMMedia.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMMedia> = json.tryGetSchema()
    .flatMap { foundSchema: CDMSchema ->
        val expectedVersion = foundSchema.version
            .let(CDMVersion.Companion::parse)

        // A document is accepted only when its schema name and class match SCHEMA and its major
        // version is at most SCHEMA's major. For example, against "1.0", "1.7" passes and "2.0" is
        // rejected. A version that does not parse is also rejected.
        val foundVersion = SCHEMA.version
            .let(CDMVersion.Companion::parse)

        val isCompatible = foundSchema.schema == SCHEMA.schema &&
            foundSchema.`class` == SCHEMA.`class` &&
            expectedVersion != null &&
            foundVersion != null &&
            (expectedVersion.major <= foundVersion.major)

        if (!isCompatible) Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(foundSchema, SCHEMA))
        else {
            // JSON is upgraded before field parsing, so field readers only ever see the current
            // layout.
            val upgraded = updateJson(json, expectedVersion)
            Recognised(upgraded)
        }
    }.flatMap { jsonWithUpgrade: Map<String, Any?> ->
        jsonWithUpgrade.parseJsonCdmValue {
            // belongsTo and _id are required while every other field is nullable.
            // representations is an optional list whose elements are parsed separately.
            CDMMedia(
                title = tryLookupOptionalObject("title")?.let { CDMString.fromJson(it) },
                representations = tryLookupOptionalObjectArray("representations")?.map { CDMMediaRepresentation.fromJson(it) },
                belongsTo = CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                id = CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }

/**
 * Updates the JSON from [fromSchemaVersion] to the current schema; this version needs no changes.
 */
fun CDMMedia.Companion.updateJson(json: Map<String, Any?>, @Suppress("UNUSED_PARAMETER") fromSchemaVersion: CDMVersion): Map<String, Any?> = json
