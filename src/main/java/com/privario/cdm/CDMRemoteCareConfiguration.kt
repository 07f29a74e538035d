package com.privario.cdm

import com.privario.cdm.CDMRemoteCareConfiguration.Key

open class CDMRemoteCareConfiguration(
    val versionRequirements: List<CDMValue<CDMRemoteCareCompatibility>>? = DEFAULT_VERSION_REQUIREMENTS,
    val refMinSPFirmware: CDMRootIdentifier<CDMFirmware>? = null,
    val minNucleusSmartAppIosVersion: CDMValue<CDMSemanticVersion>? = null,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMRemoteCareConfiguration>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMPrivarioProgramConfiguration(belongsTo, id, rev, lastModified, originator, documentState) {

    override val schema: CDMSchemaFor<CDMRemoteCareConfiguration>
        get() = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // An exact class match is required, so a subclass instance is never equal to a base
        // instance even with the same fields. This keeps equals symmetric for this open class.
        if (javaClass != other?.javaClass) return false

        other as CDMRemoteCareConfiguration

        @Suppress("REDUNDANT_ELSE_IN_WHEN")
        when (other) {
            else -> if (versionRequirements != other.versionRequirements) return false
        }

        @Suppress("REDUNDANT_ELSE_IN_WHEN")
        when (other) {
            else -> if (refMinSPFirmware != other.refMinSPFirmware) return false
        }

        @Suppress("REDUNDANT_ELSE_IN_WHEN")
        when (other) {
            else -> if (minNucleusSmartAppIosVersion != other.minNucleusSmartAppIosVersion) return false
        }

        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        // Schema is compared as well, so subclasses overriding schema differ even with identical
        // field values.
        if (schema != other.schema) return false

        return true
    }

    /**
     * Uses the same fields as equals, in the same order, so equal objects hash equally. Null
     * fields contribute 0.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (versionRequirements?.hashCode() ?: 0)
        result = 31 * result + (refMinSPFirmware?.hashCode() ?: 0)
        result = 31 * result + (minNucleusSmartAppIosVersion?.hashCode() ?: 0)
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
     * Converts to a JSON Object represented as a map of keys to values.
     */
    override fun toJson(): Map<String, Any?> {
        // Null fields are kept as explicit null entries rather than omitted, so the map always has
        // all ten keys.
        return mapOf(
            Key.VERSION_REQUIREMENTS to versionRequirements?.map { versionRequirementsItem ->
                versionRequirementsItem.toJson()
            },
            Key.REF_MINSP_FIRMWARE to refMinSPFirmware?.toJson(),
            Key.MIN_NUCLEUS_SMART_APP_IOS_VERSION to minNucleusSmartAppIosVersion?.toJson(),
            Key.BELONGS_TO to belongsTo.toJson(),
            Key.ID to id.toJson(),
            Key.REV to rev,
            Key.LAST_MODIFIED to lastModified?.toJson(),
            Key.ORIGINATOR to originator?.toJson(),
            Key.DOCUMENT_STATE to documentState?.toJson(),
            Key.SCHEMA to schema.toJson()
        )
    }

    // region Serialization
    /**
     * Provides a serialization hook for this instance of [CDMRemoteCareConfiguration]
     */
    @Suppress("RedundantVisibilityModifier")
    public override fun writeReplace(): Any {
        // Java serialisation writes the JSON text plus the class name instead of the object graph,
        // so the stored form depends only on the Key names and toJson.
        return CDMSerialised(
            toJson().toRawJson().toRawString(),
            "CDMRemoteCareConfiguration"
        )
    }
    // endregion

    companion object {
        /**
         * Changing this breaks deserialisation of previously serialised instances.
         */
        private const val serialVersionUID: Long = 1L

        /**
         * The default value used for the [versionRequirements] field when not provided explicitly.
         */
        val DEFAULT_VERSION_REQUIREMENTS: List<CDMValue<CDMRemoteCareCompatibility>> = emptyList()

        /**
         * The CDM document schema for remote care configurations.
         */
        @Suppress("ObjectPropertyName")
        val SCHEMA: CDMSchemaFor<CDMRemoteCareConfiguration> = CDMSchemaFor(
            "Privario",
            "Privario Program Configuration.Remote Care",
            "1.2"
        )
    }

    /**
     * The canonical field names used to serialize the properties to JSON.
     */
    @Suppress("KDocMissingDocumentation", "PropertyName")
    object Key {
        const val VERSION_REQUIREMENTS = "versionRequirements"
        /**
         * Serialized name differs from the property name (refMinSPFirmware). Keep it as is to stay
         * compatible with existing JSON.
         */
        const val REF_MINSP_FIRMWARE = "ref_MinSPFirmware"
        const val MIN_NUCLEUS_SMART_APP_IOS_VERSION = "minNucleusSmartAppIosVersion"
        const val BELONGS_TO = "belongsTo"
        /**
         * The leading underscore on _id and _rev matches document-store field names. Renaming
         * these keys breaks reading of stored documents.
         */
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }
}

/**
 * Returns a copy of `this` [CDMRemoteCareConfiguration] optionally modifying the values of zero or
 * more fields.
 *
 * @param versionRequirements Allows overriding the method argument for the `versionRequirements`
 * field of the returned copy. Default is the value from the field of `this` instance.
 * @param refMinSPFirmware Allows overriding the method argument for the `refMinSPFirmware` field of
 * the returned copy. Default is the value from the field of `this` instance.
 * @param minNucleusSmartAppIosVersion Allows overriding the method argument for the
 * `minNucleusSmartAppIosVersion` field of the returned copy. Default is the value from the field of
 * `this` instance.
 * @param belongsTo Allows overriding the method argument for the `belongsTo` field of the returned
 * copy. Default is the value from the field of `this` instance.
 * @param id Allows overriding the method argument for the `id` field of the returned copy. Default
 * is the value from the field of `this` instance.
 * @param rev Allows overriding the method argument for the `rev` field of the returned copy.
 * Default is the value from the field of `this` instance.
 * @param lastModified Allows overriding the method argument for the `lastModified` field of the
 * returned copy. Default is the value from the field of `this` instance.
 * @param originator Allows overriding the method argument for the `originator` field of the
 * returned copy. Default is the value from the field of `this` instance.
 * @param documentState Allows overriding the method argument for the `documentState` field of the
 * returned copy. Default is the value from the field of `this` instance.
 *
 * @return A copy of `this` [CDMRemoteCareConfiguration] optionally modifying the values of zero or
 * more fields with the provided values.
 */
@Suppress("KDocUnresolvedReference")
fun CDMRemoteCareConfiguration.copy(
    versionRequirements: List<CDMValue<CDMRemoteCareCompatibility>>? = this.versionRequirements,
    refMinSPFirmware: CDMRootIdentifier<CDMFirmware>? = this.refMinSPFirmware,
    minNucleusSmartAppIosVersion: CDMValue<CDMSemanticVersion>? = this.minNucleusSmartAppIosVersion,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMRemoteCareConfiguration> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMRemoteCareConfiguration {
    return CDMRemoteCareConfiguration(
        versionRequirements,
        refMinSPFirmware,
        minNucleusSmartAppIosVersion,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    )
}

/**
 * Delegates to the generic entity parser, which may recognise a different entity type from the
 * same JSON. That case is reported as an incompatible schema against this class's schema rather
 * than as a cast failure.
 */
fun CDMRemoteCareConfiguration.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMRemoteCareConfiguration> {
    return CDM.fromJson(json).flatMap { entity ->
        when (entity) {
            is CDMRemoteCareConfiguration ->
                entity.asCDMValue
            else ->
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(entity.schema, CDMRemoteCareConfiguration.SCHEMA)
                )
        }
    }
}

/**
 * Parses only this entity type, checking the schema in the JSON itself instead of dispatching
 * through the generic registry.
 */
fun CDMRemoteCareConfiguration.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMRemoteCareConfiguration> {
    return json
        .tryGetSchema()
        .flatMap { persistedSchema ->
            val declaredSchema = CDMRemoteCareConfiguration.SCHEMA
            val declaredVersion = CDMVersion.parse(declaredSchema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Schema name and class must match exactly; only the version is allowed to differ.
            val isCompatibleSchema = (
                persistedSchema.schema == declaredSchema.schema &&
                    persistedSchema.`class` == declaredSchema.`class`
                )
            // Accepts any persisted version whose major number is at most the declared one, so
            // with declared 1.2 a document at 1.9 or 0.4 is read, while 2.0 is rejected. Newer
            // minor versions are assumed to add only fields this parser can ignore. An unparsable
            // version on either side also rejects the document.
            if (persistedVersion != null && declaredVersion != null && isCompatibleSchema && persistedVersion.major <= declaredVersion.major) {
                // Migration runs before field parsing, keyed by the persisted version, so any
                // future rename must be handled in updateJson rather than in the lookups below.
                Recognised(CDMRemoteCareConfiguration.updateJson(json, persistedVersion))
            } else {
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(persistedSchema, declaredSchema)
                )
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // Unlike the constructor default, an absent versionRequirements key yields null
                // here, not the empty list, so a missing array and an empty array round-trip
                // differently.
                CDMRemoteCareConfiguration(
                    versionRequirements = tryLookupOptionalObjectArray(Key.VERSION_REQUIREMENTS)?.map { versionRequirementsValue ->
                        versionRequirementsValue?.let { versionRequirementsItem ->
                            CDMRemoteCareCompatibility.fromJson(versionRequirementsItem)
                        } ?: Recognised(null)
                    },
                    refMinSPFirmware = tryLookupOptionalElement(Key.REF_MINSP_FIRMWARE)?.let {
                            assignedValue ->
                        CDMRootIdentifier.fromJson(assignedValue)
                    },
                    minNucleusSmartAppIosVersion = tryLookupOptionalObject(Key.MIN_NUCLEUS_SMART_APP_IOS_VERSION)?.let {
                            nestedJson ->
                        CDMSemanticVersion.fromJson(nestedJson)
                    },
                    belongsTo = tryLookupElement(Key.BELONGS_TO)
                        .let { CDMRootIdentifier.fromJson(it) },
                    id = tryLookupElement(Key.ID)
                        .let { CDMRootIdentifier.fromJson(it) },
                    rev = tryLookupOptionalElement(Key.REV)
                        ?.let { String.fromJson(it) },
                    lastModified = tryLookupOptionalObject(Key.LAST_MODIFIED)?.let {
                            nestedJson ->
                        CDMAuditData.fromJson(nestedJson)
                    },
                    originator = tryLookupOptionalObject(Key.ORIGINATOR)?.let { nestedJson ->
                        CDMAuditData.fromJson(nestedJson)
                    },
                    documentState = tryLookupOptionalElement(Key.DOCUMENT_STATE)?.let {
                            assignedValue ->
                        CDMDocumentState.fromJson(assignedValue)
                    },
                    // Note: Schema is ignored.
                )
            }
        }
}

/**
 * fromSchemaVersion is the version read from the stored document, and is always at most the
 * declared major version.
 */
fun CDMRemoteCareConfiguration.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    // No schema migrations are applied; the JSON is returned unchanged.
    return json
}
