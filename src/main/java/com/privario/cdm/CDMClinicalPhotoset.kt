/*
 * Models a photoset observation: an optional locus and an optional list of photograph values. It
 * also carries the date, owner, identity, revision, audit and document-state fields, which are
 * passed through to CDMClinicalObservation. toJson writes every field, including the inherited
 * ones, under the Key names, and writeReplace serialises that map as text. The free functions
 * mirror the photograph file: fromJson uses the general dispatcher, fromJsonStrict checks the
 * stored schema, applies updateJson and then parses each field, and copy rebuilds an instance.
 */
package com.privario.cdm

open class CDMClinicalPhotoset (val locus: CDMEnumValue<out CDMLocus>? = null,
val items: List<CDMValue<out CDMClinicalPhotograph>>? = null,
dateTime: CDMDateTime,
belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
id: CDMRootIdentifier<out CDMClinicalPhotoset>,
rev: String? = null,
lastModified: CDMValue<out CDMAuditData>? = null,
originator: CDMValue<out CDMAuditData>? = null,
documentState: CDMEnumValue<out CDMDocumentState>? = null) : CDMClinicalObservation(dateTime = dateTime, belongsTo =
belongsTo, id = id, rev = rev, lastModified = lastModified, originator = originator, documentState = documentState) {
    override val schema: CDMSchemaFor<CDMClinicalPhotoset> = CDMClinicalPhotoset.SCHEMA
    
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), CDMClinicalPhotoset::class.simpleName!!)
    
    /**
     * Redeclares id with the narrower photoset identifier type, holding the same value that is
     * passed to the superclass.
     */
    override val id: CDMRootIdentifier<out CDMClinicalPhotoset> = id
    
    override fun toJson(): Map<String, Any?> = mapOf(Key.LOCUS to locus?.let { it.toJson() },
    Key.ITEMS to items?.map { it.toJson() },
    Key.DATE_TIME to dateTime.toJson(),
    Key.BELONGS_TO to belongsTo.toJson(),
    Key.ID to id.toJson(),
    Key.REV to rev,
    Key.LAST_MODIFIED to lastModified?.toJson(),
    Key.ORIGINATOR to originator?.toJson(),
    Key.DOCUMENT_STATE to documentState?.let { it.toJson() },
    Key.SCHEMA to schema.toJson())
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass stops a subclass instance from ever equalling a plain photoset,
        // which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false
        other as CDMClinicalPhotoset
        if (locus != other.locus) return false
        if (items != other.items) return false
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
     * Combines the same ten values that equals compares, in the same order, with the usual
     * multiply-by-31 step, so equal photosets hash alike.
     */
    override fun hashCode(): Int {
        var result = locus?.hashCode() ?: 0
        result = 31 * result + (items?.hashCode() ?: 0)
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
    
    object Key {
        const val LOCUS = "locus"
        const val ITEMS = "items"
        const val DATE_TIME = "dateTime"
        const val BELONGS_TO = "belongsTo"
        /**
         * The identifier and revision keys start with an underscore, and the strict parser looks
         * them up by these literal strings.
         */
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }
    
    companion object {
        private const val serialVersionUID: Long = 1L
        
        /**
         * fromJsonStrict compares this class name and the schema name against the stored schema.
         */
        val SCHEMA = CDMSchemaFor<CDMClinicalPhotoset>("Privario",
        "Clinical Observation.Photoset",
        "1.0")
        
    }
    
}

/**
 * Builds a new photoset from this one with any named fields replaced; the arguments are passed by
 * position, so their order must match the constructor.
 */
fun CDMClinicalPhotoset.copy(
    locus: CDMEnumValue<CDMLocus>? = this.locus,
    items: List<CDMValue<CDMClinicalPhotograph>>? = this.items,
    dateTime: CDMDateTime = this.dateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMClinicalPhotoset> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState,
): CDMClinicalPhotoset =
    CDMClinicalPhotoset(locus, items, dateTime, belongsTo, id, rev, lastModified, originator, documentState)

fun CDMClinicalPhotoset.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMClinicalPhotoset> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMClinicalPhotoset)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, CDMClinicalPhotoset.SCHEMA)
            )
    }

fun CDMClinicalPhotoset.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMClinicalPhotoset> =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val schema = CDMClinicalPhotoset.SCHEMA
            val currentVersion = CDMVersion.parse(schema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            val isSameClass = persistedSchema.schema == schema.schema &&
                persistedSchema.`class` == schema.`class`
            // Only the same schema and class with a major version not newer than the current one is accepted
            if (persistedVersion != null && currentVersion != null && isSameClass &&
                persistedVersion.major <= currentVersion.major
            ) {
                Recognised(CDMClinicalPhotoset.updateJson(json, persistedVersion))
            } else {
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // The arguments follow the constructor order, and the literal keys must stay equal
                // to the Key constants that toJson writes. dateTime, belongsTo and _id use the
                // required lookup, while the rest use the optional ones.
                CDMClinicalPhotoset(
                    tryLookupOptionalElement("locus")?.let { CDMLocus.fromJson(it) },
                    tryLookupOptionalObjectArray("items")?.map { item ->
                        item?.let { CDMClinicalPhotograph.fromJson(it) } ?: Recognised(null)
                    },
                    CDMDateTime.fromJson(tryLookupElement("dateTime")),
                    CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                    CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                    tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                    tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                    tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                    tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
                )
            }
        }

/**
 * Returns the map unchanged, so an accepted version is read with the current keys.
 */
fun CDMClinicalPhotoset.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> = json
