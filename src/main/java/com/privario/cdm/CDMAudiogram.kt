/*
 * Models an audiogram clinical observation: an optional locus, an optional list of threshold
 * measurements and an optional algorithm, on top of the date, owner, id, revision, audit and
 * document-state fields passed to CDMClinicalObservation. equals and hashCode cover every field
 * plus the schema, and toJson writes the same fields as an ordered map under the Key names. Java
 * serialisation goes through that JSON via writeReplace. The extension functions give a copy that
 * keeps the CDMAidedAudiogram subtype, a lenient fromJson that goes through CDM.fromJson, and a
 * strict fromJsonStrict that checks the stored schema before reading each field.
 */
package com.privario.cdm

import java.util.LinkedHashMap

/**
 * The Record of Audiogram.
 *
 */
open class CDMAudiogram(
        val locus: CDMEnumValue<CDMLocus>? = null,
        val thresholds: List<CDMValue<CDMAudiogramThresholdMeasurement>>? = null,
        val algorithm: CDMValue<CDMAudiogramAlgorithm>? = null,
        dateTime: CDMDateTime,
        belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
        override val id: CDMRootIdentifier<CDMAudiogram>,
        rev: String? = null,
        lastModified: CDMValue<CDMAuditData>? = null,
        originator: CDMValue<CDMAuditData>? = null,
        documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMClinicalObservation(dateTime, belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * fromJsonStrict repeats these names as string literals rather than using the constants, so
     * renaming a key means changing both places.
     */
    object Key {
        const val LOCUS = "locus"
        const val THRESHOLDS = "thresholds"
        const val ALGORITHM = "algorithm"
        const val DATE_TIME = "dateTime"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    /**
     * Every instance of this class reports the companion SCHEMA, and that value also takes part in
     * equals, hashCode and toJson.
     */
    override val schema: CDMSchemaFor<CDMAudiogram> = SCHEMA

    /**
     * The javaClass check means a CDMAudiogram never equals a subclass instance with identical
     * fields, which keeps equality symmetric.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMAudiogram

        if (locus != other.locus) return false
        if (thresholds != other.thresholds) return false
        if (algorithm != other.algorithm) return false
        if (dateTime != other.dateTime) return false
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
     * Combines the same fields in the same order as equals, each null contributing 0, so equal
     * objects always produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = locus?.hashCode() ?: 0
        result = 31 * result + (thresholds?.hashCode() ?: 0)
        result = 31 * result + (algorithm?.hashCode() ?: 0)
        result = 31 * result + dateTime.hashCode()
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
     * LinkedHashMap keeps insertion order, so keys come out in this order, and null optional
     * fields are written as explicit null entries rather than left out.
     */
    override fun toJson(): Map<String, Any?> {
        return LinkedHashMap<String, Any?>().apply {
            put(Key.LOCUS, locus?.toJson())
            // A null list stays null and an empty list becomes an empty list, each element
            // converted on its own.
            put(Key.THRESHOLDS, thresholds?.map {
                it.toJson()
            })
            put(Key.ALGORITHM, algorithm?.toJson())
            put(Key.DATE_TIME, dateTime.toJson())
            put(Key.BELONGS_TO, belongsTo.toJson())
            put(Key.ID, id.toJson())
            put(Key.REV, rev)
            put(Key.LAST_MODIFIED, lastModified?.toJson())
            put(Key.ORIGINATOR, originator?.toJson())
            put(Key.DOCUMENT_STATE, documentState?.toJson())
            put(Key.SCHEMA, schema.toJson())
        }
    }

    /**
     * The serialised form is the raw JSON string plus the class name, so it follows toJson rather
     * than the field layout.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMAudiogram")

    companion object {
        private const val serialVersionUID = 1L

        // fromJsonStrict compares stored documents against this descriptor: schema and class must
        // match exactly, and the major part of version limits which versions are accepted.
        val SCHEMA: CDMSchemaFor<CDMAudiogram> = CDMSchemaFor(
            schema = "Privario",
            `class` = "Clinical Observation.Audiogram",
            version = "1.0"
        )
    }
}

/**
 * Each parameter defaults to the receiver's current value. A CDMAidedAudiogram receiver goes
 * through that type's own copy with its device and slot fields, and its id is passed as
 * id.value.toCdmIdentifier(). Any other receiver produces a plain CDMAudiogram.
 */
fun CDMAudiogram.copy(
    locus: CDMEnumValue<out CDMLocus>? = this.locus,
    thresholds: List<CDMValue<out CDMAudiogramThresholdMeasurement>>? = this.thresholds,
    algorithm: CDMValue<out CDMAudiogramAlgorithm>? = this.algorithm,
    dateTime: CDMDateTime = this.dateTime,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<out CDMAudiogram> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
    originator: CDMValue<out CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState
) = when (this) {
    is CDMAidedAudiogram -> copy(
        refDevices,
        refDeviceConfigurations,
        slotState,
        locus,
        thresholds,
        algorithm,
        dateTime,
        belongsTo,
        id.value.toCdmIdentifier(),
        rev,
        lastModified,
        originator,
        documentState
    )
    else -> CDMAudiogram(
        locus,
        thresholds,
        algorithm,
        dateTime,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    )
}

fun CDMAudiogram.Companion.fromJson(json: JsonObject) =
    CDM.fromJson(json).flatMap {
        // The is check also accepts subclasses such as CDMAidedAudiogram. Any other decoded type
        // becomes Unrecognised, keeping the original JSON and pairing its schema with SCHEMA.
        when (it) {
            is CDMAudiogram -> it.asCDMValue
            else -> null
        } ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, SCHEMA))
    }

fun CDMAudiogram.Companion.fromJsonStrict(json: JsonObject) =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Both the stored and current versions must parse, or the document is rejected.
            val currentVersion = CDMVersion.parse(SCHEMA.version)

            // Only major versions are compared. A stored "1.0" or "1.5" against current "1.0" is
            // accepted, and a stored "2.0" is rejected.
            if (persistedVersion != null &&
                currentVersion != null &&
                persistedSchema.schema == SCHEMA.schema &&
                persistedSchema.`class` == SCHEMA.`class` &&
                persistedVersion.major <= currentVersion.major
            ) {
                // Accepted JSON goes through updateJson with the stored version before any field
                // is parsed.
                Recognised(
                    updateJson(json, persistedVersion)
                )
            } else {
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(persistedSchema, SCHEMA)
                )
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // dateTime, belongsTo and _id are read with tryLookupElement as required fields;
                // the others use the optional lookups, so a missing entry leaves the field null.
                CDMAudiogram(
                    locus = tryLookupOptionalElement("locus")?.let(CDMLocus.Companion::fromJson),
                    thresholds = tryLookupOptionalObjectArray("thresholds")?.map {
                        // A null entry inside the thresholds array becomes Recognised(null) rather
                        // than failing the parse.
                        it?.let(CDMAudiogramThresholdMeasurement.Companion::fromJson)
                            ?: Recognised(null)
                    },
                    algorithm = tryLookupOptionalObject("algorithm")?.let(CDMAudiogramAlgorithm.Companion::fromJson),
                    dateTime = tryLookupElement("dateTime").let(CDMDateTime.Companion::fromJson),
                    belongsTo = tryLookupElement("belongsTo").let(CDMRootIdentifier.Companion::fromJson),
                    id = tryLookupElement("_id").let(CDMRootIdentifier.Companion::fromJson),
                    rev = tryLookupOptionalElement("_rev")?.let(String.Companion::fromJson),
                    lastModified = tryLookupOptionalObject("lastModified")?.let(CDMAuditData.Companion::fromJson),
                    originator = tryLookupOptionalObject("originator")?.let(CDMAuditData.Companion::fromJson),
                    documentState = tryLookupOptionalElement("documentState")?.let(CDMDocumentState.Companion::fromJson)
                )
            }
        }

/**
 * Returns the JSON unchanged whatever the version, so every accepted document is parsed exactly as
 * stored.
 */
fun CDMAudiogram.Companion.updateJson(json: JsonObject, fromSchemaVersion: CDMVersion): JsonObject = json
