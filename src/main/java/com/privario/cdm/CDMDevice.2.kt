package com.privario.cdm

/**
 * Returns the map unchanged for every earlier schema version, so accepted older documents must
 * already match the current field names.
 */
internal fun CDMDevice.Companion.updateJson(
        json: Map<String, Any?>,
        fromSchemaVersion: CDMVersion
) = json

fun CDMDevice.copy(serialNumber: CDMSerialNumber? = this.serialNumber,
                   productCode: String? = this.productCode,
                   deviceRoles: List<CDMValue<CDMDeviceRole>>? = this.deviceRoles,
                   id: CDMRootIdentifier<CDMDevice> = this.id,
                   rev: String? = this.rev,
                   lastModified: CDMValue<CDMAuditData>? = this.lastModified,
                   originator: CDMValue<CDMAuditData>? = this.originator,
                   documentState: CDMEnumValue<CDMDocumentState>? = this.documentState) : CDMDevice =
        // a device reference keeps its referenced device when copied
        if(this is CDMDeviceRef)
            /**
             * The id is rebuilt through toCdmIdentifier for the CDMDeviceRef overload, so the copy
             * stays a CDMDeviceRef and keeps refDevice, which this copy cannot change.
             */
            copy(refDevice, serialNumber, productCode, deviceRoles,
                    id.value.toCdmIdentifier(), rev, lastModified, originator, documentState)
        else
            CDMDevice(serialNumber, productCode, deviceRoles, id, rev, lastModified, originator, documentState)

/**
 * Lenient parse: any entity that is a CDMDevice, including a subtype such as CDMDeviceRef, is
 * accepted; everything else becomes Unrecognised with IncompatibleSchema.
 */
fun CDMDevice.Companion.fromJson(json: Map<String, Any?>) : CDMValue<CDMDevice> =

        CDM.fromJson(json).flatMap {

            when (it) {

                is CDMDevice            -> it.asCDMValue

                else                                  ->
                    Unrecognised(CDMUnrecognisedEntity (json),
                            IncompatibleSchema(it.schema, SCHEMA))
            }
        }

/**
 * Strict parse: schema and class must equal this type's SCHEMA exactly, so data persisted under a
 * subtype's schema is rejected.
 */
fun CDMDevice.Companion.fromJsonStrict(json: Map<String, Any?>) : CDMValue<CDMDevice> =

        json.tryGetSchema().flatMap { persistedSchema ->

            val currentVersion = CDMVersion.parse(SCHEMA.version)
            // Either parse may return null; a null for either version makes the document
            // Unrecognised.
            val persistedVersion = CDMVersion.parse(persistedSchema.version)

            val sameSchema =
                    persistedSchema.schema == SCHEMA.schema &&
                            persistedSchema.`class` == SCHEMA.`class`

            // accepts persisted data of the same schema and class up to the current major version
            if(persistedVersion != null && currentVersion != null && sameSchema &&
                    persistedVersion.major <= currentVersion.major) Recognised(updateJson(json, persistedVersion))

            else Unrecognised(CDMUnrecognisedEntity (json), IncompatibleSchema(persistedSchema, SCHEMA))

        }.flatMap { compatibleJson -> compatibleJson.parseJsonCdmValue {

            // Only _id is required here. A null entry in deviceRoles becomes Recognised(null)
            // instead of being dropped.
            CDMDevice(
                    serialNumber = tryLookupOptionalElement("serialNumber")?.let { CDMSerialNumber.fromJson(it) },
                    productCode = tryLookupOptionalElement("productCode")?.let { String.fromJson(it) },
                    deviceRoles = tryLookupOptionalObjectArray("deviceRoles")?.map { it?.let { CDMDeviceRole.fromJson(it)} ?: Recognised(null) },
                    id = CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                    rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                    lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                    originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                    documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) } )

        }
    }
