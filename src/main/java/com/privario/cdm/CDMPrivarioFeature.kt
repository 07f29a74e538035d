/*
 * Models an identifiable entity that holds an optional name and passes the identifier, revision,
 * audit and document-state fields to its base class. The entity has value equality, a JSON map
 * form, and Java serialisation that stores that JSON as text. It can be read back in two ways.
 * fromJson relies on the generic CDM parser and accepts the result only if it is this class.
 * fromJsonStrict checks the persisted schema, runs updateJson, then reads each key itself. copy
 * builds a new instance with chosen fields replaced.
 */
package com.privario.cdm

open class CDMPrivarioFeature(
    val name: String? = null,
    override val id: CDMRootIdentifier<CDMPrivarioFeature>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null,
) : CDMIdentifiableEntity(id, rev, lastModified, originator, documentState) {

    /**
     * Always the companion SCHEMA, so it never tells two instances apart in equals or hashCode,
     * though both still include it.
     */
    override val schema: CDMSchemaFor<CDMPrivarioFeature> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means an instance of a subclass of this open class never equals a
        // plain instance, even when every field matches.
        if (javaClass != other?.javaClass) return false
        other as CDMPrivarioFeature
        if (name != other.name) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false
        return true
    }

    /**
     * Mixes the same fields equals compares, in the same order, with a null field adding 0, so
     * equal instances get equal hashes.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Null fields are still written as entries with a null value, not left out.
     */
    override fun toJson(): Map<String, Any?> =
        mutableMapOf<String, Any?>().also { map ->
            map["name"] = name
            map["_id"] = id.toJson()
            map["_rev"] = rev
            map["lastModified"] = lastModified?.toJson()
            map["originator"] = originator?.toJson()
            map["documentState"] = documentState?.toJson()
            map["schema"] = schema.toJson()
        }
    
    /**
     * Java serialisation writes this CDMSerialised in place of the object, carrying the JSON text
     * and the type-name literal.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(
            json = toJson().toRawJson().toRawString(),
            typeName = "CDMPrivarioFeature"
        )
    }

    companion object {
        private const val serialVersionUID: Long = 1L
        /**
         * fromJsonStrict parses this version "1.0" as the expected version, and its major part
         * caps which persisted versions are accepted.
         */
        val SCHEMA: CDMSchemaFor<CDMPrivarioFeature> =
            CDMSchemaFor(
                "Privario",
                "Privario Feature",
                "1.0"
            )
    }

    /**
     * toJson and fromJsonStrict use their own string literals, not these constants, so a renamed
     * key must be changed in all three places.
     */
    object Key {
        const val NAME = "name"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }
}

/**
 * If the generic parser yields any other entity type, the result is Unrecognised, keeping the raw
 * map and naming that entity's schema as incompatible.
 */
fun CDMPrivarioFeature.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMPrivarioFeature> {
    return CDM.fromJson(json).flatMap { entity ->
        when (entity) {
            is CDMPrivarioFeature -> entity.asCDMValue
            else -> Unrecognised(
                CDMUnrecognisedEntity(raw = json),
                IncompatibleSchema(schema = entity.schema, expectedCompatibleWith = SCHEMA)
            )
        }
    }
}

fun CDMPrivarioFeature.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMPrivarioFeature> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        val versionExpected = SCHEMA.version.let { CDMVersion.parse(s = it) }
        val versionReceived = persistedSchema.version.let { CDMVersion.parse(s = it) }

        // Only the major number is compared. Persisted "1.4" gives 1 ≤ 1 and is accepted, while
        // "2.0" is rejected. A version that parses to null is also rejected.
        if (persistedSchema.schema == SCHEMA.schema
            && persistedSchema.`class` == SCHEMA.`class`
            && versionReceived != null && versionExpected != null && versionReceived.major <= versionExpected.major) {
            // Passes the received version so updateJson can reshape older layouts before the
            // fields are read.
            Recognised(value = updateJson(json = json, fromSchemaVersion = versionReceived))
        } else {
            Unrecognised(CDMUnrecognisedEntity(raw = json), IncompatibleSchema(schema = persistedSchema, expectedCompatibleWith = SCHEMA))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue { cdmMap ->
            /* name */
            val nameJsonValue = cdmMap.tryLookupOptionalElement(key = "name")
            // An absent optional key leaves the field null. In contrast, "_id" below uses
            // tryLookupElement, so that key is required.
            val name = nameJsonValue?.let { String.fromJson(it) }
            /* id */
            val idJsonValue = cdmMap.tryLookupElement(key = "_id")
            val id = CDMRootIdentifier.fromJson<CDMPrivarioFeature>(json = idJsonValue)
            /* rev */
            val revJsonValue = cdmMap.tryLookupOptionalElement(key = "_rev")
            val rev = revJsonValue?.let { String.fromJson(it) }
            /* lastModified */
            val lastModifiedJsonValue = cdmMap.tryLookupOptionalObject(key = "lastModified")
            val lastModified = lastModifiedJsonValue?.let { CDMAuditData.fromJson(json = it) }
            /* originator */
            val originatorJsonValue = cdmMap.tryLookupOptionalObject(key = "originator")
            val originator = originatorJsonValue?.let { CDMAuditData.fromJson(json = it) }
            /* documentState */
            val documentStateJsonValue = cdmMap.tryLookupOptionalElement(key = "documentState")
            val documentState = documentStateJsonValue?.let { CDMDocumentState.fromJson(json = it) }

            CDMPrivarioFeature(
                name = name,
                id = id,
                rev = rev,
                lastModified = lastModified,
                originator = originator,
                documentState = documentState
            )

        }
    }
}

fun CDMPrivarioFeature.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> {
    // Only the else branch exists, so every version returns the map unchanged.
    return when {
        else -> json
    }
}

/**
 * Each parameter defaults to the current value. The result is always built as a plain
 * CDMPrivarioFeature, so copying a subclass instance loses its subclass.
 */
fun CDMPrivarioFeature.copy(
    name: String? = this.name,
    id: CDMRootIdentifier<CDMPrivarioFeature> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMPrivarioFeature {
    return CDMPrivarioFeature(
        name = name,
        id = id,
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )
}
