/*
 * Models an event that belongs to an owning entity and carries a dateTime, with JSON encoding,
 * Java serialisation via writeReplace, and decoding helpers. toJson writes every field under the
 * names in Key. fromJsonStrict reads the same names back after checking the stored schema and
 * passing the map through updateJson. fromJson instead goes through CDM.fromJson and keeps only
 * CDMIdentifiableEvent results. The copy extension rebuilds the event, keeping the runtime type
 * for the three subclasses it names.
 */
package com.privario.cdm

import java.util.LinkedHashMap

public open class CDMIdentifiableEvent(
    public val dateTime: CDMDateTime,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    id: CDMRootIdentifier<out CDMIdentifiableEvent>,
    rev: String? = null,
    lastModified: CDMValue<out CDMAuditData>? = null,
    originator: CDMValue<out CDMAuditData>? = null,
    documentState: CDMEnumValue<out CDMDocumentState>? = null
) : CDMOwnedEntity(
    belongsTo = belongsTo,
    id = id,
    rev = rev,
    lastModified = lastModified,
    originator = originator,
    documentState = documentState
) {
    /**
     * Redeclares id with the narrower event type, while the same value is also passed to
     * CDMOwnedEntity.
     */
    override val id: CDMRootIdentifier<CDMIdentifiableEvent> = id
    override val schema: CDMSchemaFor<CDMIdentifiableEvent> = SCHEMA

    override fun equals(
        other: Any?
    ): Boolean {
        if (this === other) return true
        // The javaClass check makes a subclass instance unequal to a base instance with the same
        // fields.
        if (javaClass != other?.javaClass) return false
        other as CDMIdentifiableEvent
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
        var result = dateTime.hashCode()
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): JsonObject {
        // LinkedHashMap keeps keys in insertion order, and absent optional fields are stored as
        // null values, so all eight keys in Key appear in the output.
        val json = LinkedHashMap<String, Any?>()
        json[Key.DATE_TIME] = dateTime.toJson()
        json[Key.BELONGS_TO] = belongsTo.toJson()
        json[Key.ID] = id.toJson()
        json[Key.REV] = rev
        json[Key.LAST_MODIFIED] = lastModified?.toJson()
        json[Key.ORIGINATOR] = originator?.toJson()
        json[Key.DOCUMENT_STATE] = documentState?.toJson()
        json[Key.SCHEMA] = schema.toJson()
        return json
    }

    override fun writeReplace(): Any {
        // Serialisation stores the JSON text together with the class name CDMIdentifiableEvent.
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMIdentifiableEvent")
    }

    public companion object {

        private const val serialVersionUID: Long = 1L

        /**
         * fromJsonStrict accepts stored schemas whose major version does not exceed this one's
         * major.
         */
        public val SCHEMA: CDMSchemaFor<CDMIdentifiableEvent> =
            CDMSchemaFor(
                schema = "Privario",
                `class` = "Identifiable Event",
                version = "2.0"
            )
    }

    public object Key {

        public const val BELONGS_TO: String = "belongsTo"

        public const val DATE_TIME: String = "dateTime"

        public const val DOCUMENT_STATE: String = "documentState"

        public const val ID: String = "_id"

        public const val LAST_MODIFIED: String = "lastModified"

        public const val ORIGINATOR: String = "originator"

        public const val REV: String = "_rev"

        public const val SCHEMA: String = "schema"
    }
}

fun CDMIdentifiableEvent.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMIdentifiableEvent> {
    // A decoded value that is not a CDMIdentifiableEvent becomes Unrecognised, keeping the input
    // map and naming its schema against SCHEMA.
    return CDM.fromJson(json).flatMap { any ->
        (any as? CDMIdentifiableEvent)?.asCDMValue ?:
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(any.schema, CDMIdentifiableEvent.SCHEMA))
    }
}

fun CDMIdentifiableEvent.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMIdentifiableEvent> {
    return json.tryGetSchema().flatMap { persistedSchema ->

        fun compatible(requested: CDMSchema, actual: CDMSchema) : Boolean {
            // Returns false when either version fails to parse; the inner return exits compatible,
            // not the enclosing lambda, carrying the major comparison.
            val requestedVersion = CDMVersion.parse(requested.version)
            val actualVersion = CDMVersion.parse(actual.version)
            return actual.schema == requested.schema &&
                    actual.`class` == requested.`class` &&
                    (actualVersion?.let { actual -> requestedVersion?.let { requested ->
                        return actual.major <= requested.major
                    } } ?: false)
        }

        // SCHEMA is the requested side and the stored schema the actual side. With a required
        // major of 2, a stored major of 2 passes and 3 fails.
        if(compatible(CDMIdentifiableEvent.SCHEMA, persistedSchema)) {
            // The non-null assertion relies on compatible having returned true only after this
            // same version parsed.
            Recognised(updateJson(json, CDMVersion.parse(persistedSchema.version)!!))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, CDMIdentifiableEvent.SCHEMA))
        }

    }.flatMap { migratedJson ->

        migratedJson.parseJsonCdmValue {

            // dateTime, belongsTo and _id are required lookups; the remaining four keys are
            // optional and stay null when their lookup yields null.
            val dateTime = CDMDateTime.fromJson(tryLookupElement("dateTime"))
            val belongsTo =  CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(tryLookupElement("belongsTo"))
            val id = CDMRootIdentifier.fromJson<CDMIdentifiableEvent>(tryLookupElement("_id"))
            
            val _rev = tryLookupOptionalElement("_rev")?.let{ String.fromJson(it) }
            val lastModified = tryLookupOptionalObject("lastModified")?.let{ CDMAuditData.fromJson(it) }
            val originator = tryLookupOptionalObject("originator")?.let{ CDMAuditData.fromJson(it) }
            val documentState = tryLookupOptionalElement("documentState")?.let{ CDMDocumentState.fromJson(it) }

            CDMIdentifiableEvent(dateTime, belongsTo, id, _rev, lastModified, originator, documentState)
        }
    }
}

/**
 * Identity migration: the map is returned as read for any stored version.
 */
fun CDMIdentifiableEvent.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion) = json

/**
 * Dispatches on the runtime type so each named subclass is rebuilt through the copy on its
 * smart-cast type, keeping its extra fields from this. The id is converted with toCdmIdentifier on
 * its value before being passed on. Any other subclass falls to the else branch and comes back as
 * a plain CDMIdentifiableEvent.
 */
fun CDMIdentifiableEvent.copy(
    dateTime: CDMDateTime = this.dateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMIdentifiableEvent> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMIdentifiableEvent = when(this) {
        is CDMClinicalAction -> copy(dateTime, belongsTo, id.value.toCdmIdentifier(), rev, lastModified, originator, documentState)
        is CDMClinicalObservation -> copy(dateTime, belongsTo, id.value.toCdmIdentifier(), rev, lastModified, originator, documentState)
        is CDMSoundProcessorReliabilityMetrics -> copy(powerOns, operatingTimeSinceManufacture, tickDuration_ms, frontButtonPresses, microphoneDegradationStates, microphoneDegradationLevels, batteryCharging, refDevice, dateTime, belongsTo, id.value.toCdmIdentifier(), rev, lastModified, originator, documentState)
        else -> CDMIdentifiableEvent(dateTime, belongsTo, id, rev, lastModified, originator, documentState)
}
