/*
 * Models an identifiable hardware device with an optional serial number, product code and list of
 * device roles, on top of the shared entity fields (id, revision, audit data, document state).
 * toJson turns an instance into a map under the names in Key, and writeReplace sends that map, as
 * JSON text, through Java serialisation. The companion extensions read the map back in two ways.
 * fromJson accepts whatever the generic CDM decoder yields, as long as it is a device.
 * fromJsonStrict checks the persisted schema itself, runs the json through updateJson, and then
 * builds the device field by field.
 */
package com.privario.cdm

/**
 * An identifiable hardware device
 */
open class CDMDevice(
    val serialNumber: CDMSerialNumber? = null,
    val productCode: String? = null,
    deviceRoles: List<CDMValue<CDMDeviceRole>>? = DEFAULT_DEVICE_ROLES,
    id: CDMRootIdentifier<CDMDevice>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMIdentifiableEntity(id, rev, lastModified, originator, documentState) {
    /**
     * Equality and hashCode both include the schema, so it takes part in identity alongside the
     * data fields.
     */
    override val schema = CDMDevice.SCHEMA

    /**
     * Defaults to an empty list, but null is still allowed. toJson writes null rather than an
     * empty array in that case, and equals treats null and empty as different.
     */
    val deviceRoles = deviceRoles
    /**
     * Redeclares the inherited id so that it is typed as an identifier of CDMDevice.
     */
    override val id = id

    companion object {
        private const val serialVersionUID = 1L
        val DEFAULT_DEVICE_ROLES = emptyList<CDMValue<CDMDeviceRole>>()
        /**
         * fromJsonStrict compares a persisted schema's name and class with these values, and
         * compares only the major part of its version with "1.3".
         */
        val SCHEMA = CDMSchemaFor<CDMDevice>("Privario", "Device", "1.3")
    }

    /**
     * The object is swapped for a CDMSerialised holding the raw JSON string and the tag
     * "CDMDevice".
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMDevice")

    /**
     * Every key is written even when its value is null. The key strings must match the literal
     * names that fromJsonStrict looks up.
     */
    override fun toJson() = mapOf<String, Any?>(
            Key.SERIAL_NUMBER to serialNumber?.toJson(),
            Key.PRODUCT_CODE to productCode,
            Key.DEVICE_ROLES to deviceRoles?.map { it.toJson() },
            Key.ID to id.toJson(),
            Key.REV to rev,
            Key.LAST_MODIFIED to lastModified?.toJson(),
            Key.ORIGINATOR to originator?.toJson(),
            Key.DOCUMENT_STATE to documentState?.toJson(),
            Key.SCHEMA to schema.toJson()
        )

    /**
     * The check on javaClass means a CDMDevice never equals an instance of a subclass such as
     * CDMDeviceRef, even when every field matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMDevice

        if (serialNumber != other.serialNumber) return false
        if (productCode != other.productCode) return false
        if (deviceRoles != other.deviceRoles) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false

        return true
    }

    /**
     * Combines the same fields, in the same order as equals, using multiplier 31. Null fields
     * contribute 0. Any field added to equals must also be added here.
     */
    override fun hashCode(): Int {
        var result = serialNumber?.hashCode() ?: 0
        result = 31 * result + (productCode?.hashCode() ?: 0)
        result = 31 * result + (deviceRoles?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    object Key {
        const val SERIAL_NUMBER = "serialNumber"
        const val PRODUCT_CODE = "productCode"
        const val DEVICE_ROLES = "deviceRoles"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }
}

/**
 * Returns the json unchanged for every fromSchemaVersion. fromJsonStrict calls it only after a
 * persisted version has been accepted.
 */
internal fun CDMDevice.Companion.updateJson(
        json: Map<String, Any?>,
        fromSchemaVersion: CDMVersion
) = json

/**
 * Each parameter defaults to the receiver's current value, so callers name only the fields they
 * want to change.
 */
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
             * The identifier is re-derived from id.value through toCdmIdentifier before it is
             * handed to the reference's copy overload.
             */
            copy(refDevice, serialNumber, productCode, deviceRoles,
                    id.value.toCdmIdentifier(), rev, lastModified, originator, documentState)
        else
            CDMDevice(serialNumber, productCode, deviceRoles, id, rev, lastModified, originator, documentState)

/**
 * Decodes through the generic CDM.fromJson. Any decoded CDMDevice, including its subclasses, is
 * accepted. Any other entity becomes Unrecognised, keeping the original json and an
 * IncompatibleSchema of the found schema against the device schema.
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

fun CDMDevice.Companion.fromJsonStrict(json: Map<String, Any?>) : CDMValue<CDMDevice> =

        json.tryGetSchema().flatMap { persistedSchema ->

            val currentVersion = CDMVersion.parse(SCHEMA.version)
            // If either version fails to parse to null, the data is rejected. Because only majors
            // are compared, a persisted 1.7 is accepted against the current 1.3, while 2.0 is
            // rejected.
            val persistedVersion = CDMVersion.parse(persistedSchema.version)

            // Compares the schema name and class only; the version is checked separately.
            val sameSchema =
                    persistedSchema.schema == SCHEMA.schema &&
                            persistedSchema.`class` == SCHEMA.`class`

            // accepts persisted data of the same schema and class up to the current major version
            if(persistedVersion != null && currentVersion != null && sameSchema &&
                    persistedVersion.major <= currentVersion.major) Recognised(updateJson(json, persistedVersion))

            else Unrecognised(CDMUnrecognisedEntity (json), IncompatibleSchema(persistedSchema, SCHEMA))

        }.flatMap { compatibleJson -> compatibleJson.parseJsonCdmValue {

            // Only _id is looked up with tryLookupElement; every other field uses an optional
            // lookup and is null when absent. A null entry inside deviceRoles is kept as
            // Recognised(null) instead of being dropped, so the list keeps the stored array's
            // length.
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
