/*
 * Models an aided audiogram: the shared audiogram fields plus references to devices, device
 * configurations and a slot state. toJson writes every field under the names in Key, and
 * writeReplace hands Java serialisation that JSON as one raw string. fromJsonStrict reads it back
 * in stages: it checks the stored schema, passes the map through updateJson, then parses each
 * field. fromJson instead goes through the generic CDM.fromJson and narrows the result to this
 * type. The schema is fixed by SCHEMA, so copy and the constructor take no schema argument.
 */
package com.privario.cdm

/**
 * CDM Aided Audiogram
 *
 * The CDM object for Privario's aided audiograms.
 */
open class CDMAidedAudiogram(
    val refDevices: List<CDMRootIdentifier<CDMDevice>>? = null,
    val refDeviceConfigurations: List<CDMOwnedIdentifier<CDMDeviceConfiguration>>? = null,
    val slotState: CDMValue<CDMSlotState>? = null,
    locus: CDMEnumValue<CDMLocus>? = null,
    thresholds: List<CDMValue<CDMAudiogramThresholdMeasurement>>? = null,
    algorithm: CDMValue<CDMAudiogramAlgorithm>? = null,
    dateTime: CDMDateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMAidedAudiogram>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMAudiogram(locus, thresholds, algorithm, dateTime, belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * Every instance reports the same shared companion SCHEMA, so the schema checks in equals and
     * hashCode only differ when compared with another class's schema.
     */
    override val schema: CDMSchemaFor<CDMAidedAudiogram> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using `is` means an instance of a subclass of this open
        // class is never equal to a plain CDMAidedAudiogram, even with identical fields.
        if (javaClass != other?.javaClass) return false
        other as CDMAidedAudiogram
        if (refDevices != other.refDevices) return false
        if (refDeviceConfigurations != other.refDeviceConfigurations) return false
        if (slotState != other.slotState) return false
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


    override fun hashCode(): Int {
        // On a null receiver Kotlin's hashCode() returns 0, so absent optional fields add nothing
        // before the next multiply by 31; keep this field list in step with equals.
        var result = refDevices.hashCode()
        result = 31 * result + refDeviceConfigurations.hashCode()
        result = 31 * result + slotState.hashCode()
        result = 31 * result + locus.hashCode()
        result = 31 * result + thresholds.hashCode()
        result = 31 * result + algorithm.hashCode()
        result = 31 * result + dateTime.hashCode()
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + rev.hashCode()
        result = 31 * result + lastModified.hashCode()
        result = 31 * result + originator.hashCode()
        result = 31 * result + documentState.hashCode()
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * These names are the JSON keys written by toJson; fromJsonStrict repeats the same strings as
     * literals, so renaming a key means changing both places.
     */
    object Key {
        const val REF_DEVICES = "ref_Devices"
        const val REF_DEVICE_CONFIGURATIONS = "ref_DeviceConfigurations"
        const val SLOT_STATE = "slotState"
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

    override fun toJson(): Map<String, Any?> {
        // Absent optional fields are still put with a null value, so the map always holds all
        // fourteen keys.
        return mutableMapOf<String, Any?>().apply {
            put(Key.REF_DEVICES, refDevices?.map { it.toJson() })
            put(Key.REF_DEVICE_CONFIGURATIONS, refDeviceConfigurations?.map { it.toJson() })
            put(Key.SLOT_STATE, slotState?.toJson())
            put(Key.LOCUS, locus?.toJson())
            put(Key.THRESHOLDS, thresholds?.map { it.toJson() })
            put(Key.ALGORITHM, algorithm?.toJson())
            put(Key.DATE_TIME, dateTime.toJson())
            put(Key.BELONGS_TO, belongsTo.toJson())
            put(Key.ID, id.toJson())
            put(Key.REV, rev)
            put(Key.LAST_MODIFIED, lastModified?.toJson())
            put(Key.ORIGINATOR, originator?.toJson())
            put(Key.DOCUMENT_STATE, documentState?.toJson())
            // The schema is written alongside the data so that fromJsonStrict can later check its
            // name, class and version before parsing the fields.
            put(Key.SCHEMA, schema.toJson())
        }
    }

    companion object {
        /**
         * Pins the serialised form's version so that Java serialisation can check that a stream
         * matches this class.
         */
        private const val serialVersionUID = 1L

        val SCHEMA = CDMSchemaFor<CDMAidedAudiogram>(
            schema = "Privario",
            `class` = "Clinical Observation.Audiogram.Aided",
            version = "1.1"
        )
    }

    // Serialises the object as its raw JSON string
    override fun writeReplace(): Any {
        val json = toJson()
        // The stream receives a CDMSerialised carrying the raw JSON text and the type name instead
        // of this object's fields.
        return CDMSerialised(json.toRawJson().toRawString(), "CDMAidedAudiogram")
    }
}

fun CDMAidedAudiogram.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMAidedAudiogram> {
	// CDM.fromJson picks the entity type on its own; if it returns some other entity, the result
	// is Unrecognised, keeping the original JSON and pairing that entity's schema with ours.
	return CDM.fromJson(json).flatMap { entity ->
		(entity as? CDMAidedAudiogram)?.asCDMValue
		?:	Unrecognised(
			CDMUnrecognisedEntity(json),
			IncompatibleSchema(entity.schema, CDMAidedAudiogram.SCHEMA)
		)
	}
}

fun CDMAidedAudiogram.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMAidedAudiogram> {
	// The stored schema is read first, and parsing of fields only starts once the schema has been
	// accepted.
	return json.tryGetSchema()
	.flatMap { persistedSchema ->

		val ourSchema = CDMAidedAudiogram.SCHEMA
		val ourSchemaVersion = ourSchema.version.let(CDMVersion::parse)
		val persistedSchemaVersion = persistedSchema.version.let(CDMVersion::parse)
		val isTypeCompatible = persistedSchema.schema == ourSchema.schema && persistedSchema.`class` == ourSchema.`class`

		// The schema name and class must match exactly, and the stored major version may not
		// exceed ours; for example stored 1.4 against our 1.1 is accepted (major 1 equals 1),
		// while 2.0 is rejected. Either version failing to parse also rejects the map.
		if (persistedSchemaVersion == null || ourSchemaVersion == null || !isTypeCompatible || persistedSchemaVersion.major > ourSchemaVersion.major) {
			Unrecognised(
				CDMUnrecognisedEntity(json),
				IncompatibleSchema(persistedSchema, ourSchema)
			)
		} else {
			// Accepted input is passed through updateJson with its stored version before any field
			// is read.
			Recognised(CDMAidedAudiogram.updateJson(json, persistedSchemaVersion))
		}
	}.flatMap { compatibleJson ->
		compatibleJson.parseJsonCdmValue {
			// The literal key strings below must match Key and what toJson writes.
			val ref_Devices: List<CDMRootIdentifier<CDMDevice>>? =
				tryLookupOptionalElementArray("ref_Devices")?.map { it -> CDMRootIdentifier.fromJson(it) }
			val ref_DeviceConfigurations: List<CDMOwnedIdentifier<CDMDeviceConfiguration>>? =
				tryLookupOptionalElementArray("ref_DeviceConfigurations")?.map { it -> CDMOwnedIdentifier.fromJson(it) }
			val slotState: CDMValue<CDMSlotState>? =
				tryLookupOptionalObject("slotState")?.let { CDMSlotState.fromJson(it) }
			val locus: CDMEnumValue<CDMLocus>? =
				tryLookupOptionalElement("locus")?.let { CDMLocus.fromJson(it) }
			val thresholds: List<CDMValue<CDMAudiogramThresholdMeasurement>>? =
				tryLookupOptionalObjectArray("thresholds")?.map { it -> it?.let { CDMAudiogramThresholdMeasurement.fromJson(it) } ?: Recognised<CDMAudiogramThresholdMeasurement>(null) }
			val algorithm: CDMValue<CDMAudiogramAlgorithm>? =
				tryLookupOptionalObject("algorithm")?.let { CDMAudiogramAlgorithm.fromJson(it) }
			// dateTime, belongsTo and _id use the non-optional lookup because the constructor
			// requires them; every other field may be missing and then becomes null.
			val dateTime: CDMDateTime =
				tryLookupElement("dateTime").let { CDMDateTime.fromJson(it) }
			val belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> =
				tryLookupElement("belongsTo").let { CDMRootIdentifier.fromJson(it) }
			val id: CDMRootIdentifier<CDMAidedAudiogram> =
				tryLookupElement("_id").let { CDMRootIdentifier.fromJson(it) }
			val rev: String? =
				tryLookupOptionalElement("_rev")?.let { String.fromJson(it) }
			val lastModified: CDMValue<CDMAuditData>? =
				tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) }
			val originator: CDMValue<CDMAuditData>? =
				tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) }
			val documentState: CDMEnumValue<CDMDocumentState>? =
				tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }

			CDMAidedAudiogram(
				refDevices = ref_Devices,
				refDeviceConfigurations = ref_DeviceConfigurations,
				slotState = slotState,
				locus = locus,
				thresholds = thresholds,
				algorithm = algorithm,
				dateTime = dateTime,
				belongsTo = belongsTo,
				id = id,
				rev = rev,
				lastModified = lastModified,
				originator = originator,
				documentState = documentState
			)
		}
	}
}

/**
 * Acts as a data-class copy: each argument defaults to the receiver's current value, so callers
 * name only the fields they change.
 */
fun CDMAidedAudiogram.copy(
		refDevices: List<CDMRootIdentifier<CDMDevice>>? = this.refDevices,
		refDeviceConfigurations: List<CDMOwnedIdentifier<CDMDeviceConfiguration>>? = this.refDeviceConfigurations,
		slotState: CDMValue<CDMSlotState>? = this.slotState,
		locus: CDMEnumValue<CDMLocus>? = this.locus,
		thresholds: List<CDMValue<CDMAudiogramThresholdMeasurement>>? = this.thresholds,
		algorithm: CDMValue<CDMAudiogramAlgorithm>? = this.algorithm,
		dateTime: CDMDateTime = this.dateTime,
		belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
		id: CDMRootIdentifier<CDMAidedAudiogram> = this.id,
		rev: String? = this.rev,
		lastModified: CDMValue<CDMAuditData>? = this.lastModified,
		originator: CDMValue<CDMAuditData>? = this.originator,
		documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
) : CDMAidedAudiogram {
	return CDMAidedAudiogram(
		refDevices = refDevices,
		refDeviceConfigurations = refDeviceConfigurations,
		slotState = slotState,
		locus = locus,
		thresholds = thresholds,
		algorithm = algorithm,
		dateTime = dateTime,
		belongsTo = belongsTo,
		id = id,
		rev = rev,
		lastModified = lastModified,
		originator = originator,
		documentState = documentState
	)
}

fun CDMAidedAudiogram.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
	// The map is returned unchanged whatever fromSchemaVersion is, so any map accepted by the
	// version check is parsed exactly as it was stored.
	return json
}
