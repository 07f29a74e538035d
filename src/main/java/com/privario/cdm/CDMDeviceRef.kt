/*
 * A device record that points at another device document, extending CDMDevice with an optional
 * refDevice identifier and fixing its own id type and schema. equals and hashCode cover the same
 * ten fields, schema included. toJson writes every field under the names in Key. writeReplace
 * serialises through that JSON, so Java serialisation carries only what toJson writes.
 */
package com.privario.cdm

/**
 * This class represents a reference to an externally managed device.
 *
 * @property refDevice (optional) Indicates a reference to a [CDMDevice].
 */
public open class CDMDeviceRef(
    refDevice: CDMRootIdentifier<CDMDevice>? = null,
    serialNumber: CDMSerialNumber? = null,
    productCode: String? = null,
    deviceRoles: List<CDMValue<CDMDeviceRole>>? = DEFAULT_DEVICE_ROLES,
    id: CDMRootIdentifier<CDMDeviceRef>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMDevice(
    serialNumber = serialNumber,
    productCode = productCode,
    deviceRoles = deviceRoles,
    id = id,
    rev = rev,
    lastModified = lastModified,
    originator = originator,
    documentState = documentState
) {

    public val refDevice: CDMRootIdentifier<CDMDevice>? =
        refDevice

    /**
     * Narrows the inherited id to CDMRootIdentifier<CDMDeviceRef>; the same constructor argument
     * is also passed up to CDMDevice.
     */
    override val id: CDMRootIdentifier<CDMDeviceRef> =
        id

    override val schema: CDMSchemaFor<CDMDeviceRef> =
        SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means an instance of a subclass of this open class never
        // equals a plain CDMDeviceRef, even when every field matches.
        if (javaClass != other?.javaClass) return false

        other as CDMDeviceRef

        if (refDevice != other.refDevice) return false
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
     * Folds the fields checked by equals with multiplier 31, counting null as 0, so equal objects
     * hash equally; Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = refDevice?.hashCode() ?: 0
        result = 31 * result + (serialNumber?.hashCode() ?: 0)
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

    override fun toJson(): Map<String, Any?> {
        // LinkedHashMap keeps the insertion order below, and null fields are still written as keys
        // with null values.
        val map = LinkedHashMap<String, Any?>()
        map[Key.REF_DEVICE] = refDevice?.toJson()
        map[Key.SERIAL_NUMBER] = serialNumber?.toJson()
        map[Key.PRODUCT_CODE] = productCode
        // Each role is converted on its own: the default empty list gives an empty JSON list,
        // while null gives null.
        map[Key.DEVICE_ROLES] = deviceRoles?.run { map { it.toJson() } }
        map[Key.ID] = id.toJson()
        map[Key.REV] = rev
        map[Key.LAST_MODIFIED] = lastModified?.toJson()
        map[Key.ORIGINATOR] = originator?.toJson()
        map[Key.DOCUMENT_STATE] = documentState?.toJson()
        map[Key.SCHEMA] = schema.toJson()
        return map
    }

    /**
     * Java serialisation swaps this object for its raw JSON string tagged with the type name
     * "CDMDeviceRef".
     */
    override fun writeReplace(): Any {
        val serial = toJson().toRawJson().toRawString()
        return CDMSerialised(json = serial, typeName = "CDMDeviceRef")
    }

    public companion object {
        private const val serialVersionUID: Long = 1L

        /**
         * Omitting deviceRoles yields an empty list rather than null.
         */
        public val DEFAULT_DEVICE_ROLES: List<CDMValue<CDMDeviceRole>> =
            emptyList()

        public val SCHEMA: CDMSchemaFor<CDMDeviceRef> =
            CDMSchemaFor("Privario", "Device.Ref", "1.0")
    }

    internal object Key {
        /**
         * These strings are the JSON field names; renaming one changes both toJson output and the
         * serialised form.
         */
        const val REF_DEVICE = "ref_Device"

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
