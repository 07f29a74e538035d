@file:JvmName("CDMDeviceNumberKt")

package com.privario.cdm

/**
 * Create an updated copy derived from the original which shares any unchanged properties.
 */
fun CDMDeviceNumber.copy(
    companyIdentifier: UByte = this.companyIdentifier,
    productType: UByte = this.productType,
    productModel: UShort = this.productModel,
    serialNumber: UInt = this.serialNumber,
    checksumDigit: UByte? = this.checksumDigit
): CDMDeviceNumber {
    // The schema is not a parameter; the copy always carries the current SCHEMA.
    return CDMDeviceNumber(companyIdentifier, productType, productModel, serialNumber, checksumDigit)
}

/**
 * Parse the given [json] into an instance of [CDMDeviceNumber], or an [Unrecognised] value if the parsed entity
 * is not a [CDMDeviceNumber].
 */
fun CDMDeviceNumber.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMDeviceNumber> {
    // The generic parser may produce any entity type; one of another type is reported as
    // Unrecognised with both schemas for diagnosis.
    return CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMDeviceNumber)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMDeviceNumber.SCHEMA))
    }
}

/**
 * Parse the given [json] into an instance of [CDMDeviceNumber] after checking that its schema is compatible,
 * or an [Unrecognised] value otherwise.
 */
fun CDMDeviceNumber.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMDeviceNumber> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val schema: CDMSchema = CDMDeviceNumber.SCHEMA
        // Either version may fail to parse to null, which makes the entity Unrecognised rather
        // than throwing.
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Schema name and class must both match; the version is checked separately so that older
        // writes stay readable.
        val isSameSchema = persistedSchema.schema == schema.schema &&
            persistedSchema.`class` == schema.`class`
        // Only schemas of the same major version or older can be read
        if (
            persistedVersion != null &&
            currentVersion != null &&
            isSameSchema &&
            persistedVersion.major <= currentVersion.major
        ) {
            // Older versions, e.g. 0.x or 1.x against current 1.0, pass the check and are migrated
            // before field parsing; a persisted 2.0 is rejected.
            Recognised(
                updateJson(
                    json,
                    persistedVersion
                )
            )
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // The four id fields are required and parsed into their unsigned types; only the
            // checksum may be absent.
            CDMDeviceNumber(
                companyIdentifier = UByte.fromJson(tryLookupElement(CDMDeviceNumber.Key.COMPANY_IDENTIFIER)),
                productType = UByte.fromJson(tryLookupElement(CDMDeviceNumber.Key.PRODUCT_TYPE)),
                productModel = UShort.fromJson(tryLookupElement(CDMDeviceNumber.Key.PRODUCT_MODEL)),
                serialNumber = UInt.fromJson(tryLookupElement(CDMDeviceNumber.Key.SERIAL_NUMBER)),
                checksumDigit = tryLookupOptionalElement(CDMDeviceNumber.Key.CHECKSUM_DIGIT)
                    ?.let { UByte.fromJson(it) }
            )
        }
    }

/**
 * Migrate [json] written with [fromSchemaVersion] to the current schema. No migrations exist yet, so the json is
 * returned unchanged.
 */
fun CDMDeviceNumber.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    return json
}
