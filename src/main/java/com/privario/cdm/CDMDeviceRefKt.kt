/*
 * Extension functions on CDMDeviceRef copy a ref with chosen fields replaced and read one from
 * JSON in two ways. fromJson hands the object to the general CDM.fromJson reader and keeps the
 * result only if it is a CDMDeviceRef. fromJsonStrict first checks the persisted schema against
 * CDMDeviceRef.SCHEMA. It then passes the JSON through updateJson and builds the ref field by
 * field. updateJson returns its input unchanged for every version, so compatible JSON is parsed as
 * stored.
 */
package com.privario.cdm

/**
 * Each parameter defaults to the receiver's current value, so callers name only the fields to
 * change; the values are passed to the constructor by position, in its parameter order.
 */
fun CDMDeviceRef.copy(
        refDevice: CDMRootIdentifier<CDMDevice>? = this.refDevice,
        serialNumber: CDMSerialNumber? = this.serialNumber,
        productCode: String? = this.productCode,
        deviceRoles: List<CDMValue<CDMDeviceRole>>? = this.deviceRoles,
        id: CDMRootIdentifier<CDMDeviceRef> = this.id,
        rev: String? = this.rev,
        lastModified: CDMValue<CDMAuditData>? = this.lastModified,
        originator: CDMValue<CDMAuditData>? = this.originator,
        documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMDeviceRef = CDMDeviceRef(refDevice, serialNumber, productCode, deviceRoles, id, rev, lastModified, originator, documentState)

fun CDMDeviceRef.Companion.fromJson(json: CDMJsonObject): CDMValue<CDMDeviceRef> =
        CDM.fromJson(json).flatMap {
            when(it) {
                is CDMDeviceRef -> it.asCDMValue
                else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, CDMDeviceRef.SCHEMA))
            }
        }

fun CDMDeviceRef.Companion.fromJsonStrict(json: CDMJsonObject): CDMValue<CDMDeviceRef> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        val currentSchema = CDMDeviceRef.SCHEMA

        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        val currentVersion = CDMVersion.parse(currentSchema.version)

        // The JSON is accepted only if both version strings parse, schema and class match, and the
        // persisted major version is not above the current one; minor parts are not compared, so a
        // stored 1.x is accepted by a current 2.y, but a stored 3.0 is not.
        if (persistedVersion != null
                && currentVersion != null
                && persistedSchema.schema == currentSchema.schema
                && persistedSchema.`class` == currentSchema.`class`
                && persistedVersion.major <= currentVersion.major
        ) {
            // The persisted version is passed so updateJson can migrate older layouts before
            // parsing.
            Recognised<CDMJsonObject>(updateJson(json, persistedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, currentSchema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Only "_id" is read with tryLookupElement; every other key uses an optional lookup,
            // so a missing key becomes null.
            CDMDeviceRef(
                    tryLookupOptionalElement("ref_Device")?.let { CDMRootIdentifier.fromJson(it) },
                    tryLookupOptionalElement("serialNumber")?.let { CDMSerialNumber.fromJson(it) },
                    tryLookupOptionalElement("productCode")?.let { String.fromJson(it) },
                    tryLookupOptionalObjectArray("deviceRoles")?.map { role ->
                        role?.let { CDMDeviceRole.fromJson(it) } ?: Recognised(null)
                    },
                    CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                    tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                    tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                    tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                    tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }
}

fun CDMDeviceRef.Companion.updateJson(json: CDMJsonObject, fromSchemaVersion: CDMVersion): CDMJsonObject = json
