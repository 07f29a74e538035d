package com.privario.cdm

fun CDMAidedAudiogram.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMAidedAudiogram> {
	// Parses generically first, so a valid entity of another schema comes back as Unrecognised
	// with both schemas named instead of failing the cast.
	return CDM.fromJson(json).flatMap { entity ->
		(entity as? CDMAidedAudiogram)?.asCDMValue
		?:	Unrecognised(
			CDMUnrecognisedEntity(json),
			IncompatibleSchema(entity.schema, CDMAidedAudiogram.SCHEMA)
		)
	}
}

/**
 * Unlike fromJson, this checks the stored schema itself before reading any fields, so incompatible
 * JSON is never parsed field by field.
 */
fun CDMAidedAudiogram.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMAidedAudiogram> {
	return json.tryGetSchema()
	.flatMap { persistedSchema ->

		val ourSchema = CDMAidedAudiogram.SCHEMA
		val ourSchemaVersion = ourSchema.version.let(CDMVersion::parse)
		val persistedSchemaVersion = persistedSchema.version.let(CDMVersion::parse)
		val isTypeCompatible = persistedSchema.schema == ourSchema.schema && persistedSchema.`class` == ourSchema.`class`

		// Rejects when either version fails to parse, when schema or class differ, or when the
		// stored major version is newer than ours; an older or equal major version, including a
		// newer minor, is accepted and migrated.
		if (persistedSchemaVersion == null || ourSchemaVersion == null || !isTypeCompatible || persistedSchemaVersion.major > ourSchemaVersion.major) {
			Unrecognised(
				CDMUnrecognisedEntity(json),
				IncompatibleSchema(persistedSchema, ourSchema)
			)
		} else {
			// Migration runs before parsing, so field reads below always see JSON shaped for our
			// schema version.
			Recognised(CDMAidedAudiogram.updateJson(json, persistedSchemaVersion))
		}
	}.flatMap { compatibleJson ->
		compatibleJson.parseJsonCdmValue {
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
			// dateTime, belongsTo and _id are the only required keys; the rest read as null when
			// absent.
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
 * Every field defaults to the current value, so callers name only what changes; schema is not a
 * parameter because the constructor sets it.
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

/**
 * Currently returns the input unchanged for every version; per-version rewrites belong here.
 */
fun CDMAidedAudiogram.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
	return json
}
