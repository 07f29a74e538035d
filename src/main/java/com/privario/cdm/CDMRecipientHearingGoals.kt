/*
 * Models a recipient's optional time-in-speech goal in minutes as an owned entity, passing the
 * owner, id, revision, audit and document-state values up to CDMOwnedEntity and fixing its schema
 * to the shared SCHEMA. equals, hashCode and toJson each cover the same eight values, and toJson
 * writes them under the names listed in Key. Java serialization goes through writeReplace, which
 * swaps the object for a CDMSerialised holding the JSON text from toJson and the class's simple
 * name.
 */
package com.privario.cdm

open class CDMRecipientHearingGoals(
    val timeInSpeechGoalMinutes: Int?=null,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMRecipientHearingGoals>,
    rev: String?=null,
    lastModified: CDMValue<CDMAuditData>?=null,
    originator: CDMValue<CDMAuditData>?=null,
    documentState: CDMEnumValue<CDMDocumentState>?=null
) : CDMOwnedEntity(belongsTo,id,rev,lastModified,originator,documentState) {
    companion object {
        private const val serialVersionUID = 1L

        /**
         * Single schema instance shared by every object; the JSON readers compare a persisted
         * schema against it.
         */
        val SCHEMA = CDMSchemaFor<CDMRecipientHearingGoals>("Privario", "Recipient Hearing Goals", "1.0")
    }

    override val schema: CDMSchemaFor<CDMRecipientHearingGoals> = SCHEMA

    /**
    * Compares two CDMRecipientHearingGoals for equality. Two entities are
    * considered equal when all their values including metadata values are the same.
    */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because the class is open, this check keeps a subclass instance from equalling a base
        // instance that has the same values.
        if (javaClass != other?.javaClass) return false

        other as CDMRecipientHearingGoals

        if (timeInSpeechGoalMinutes != other.timeInSpeechGoalMinutes) return false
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
    * Generates a hash code for the CDMRecipientHearingGoals.
    */
    override fun hashCode(): Int {
        // Uses the same eight values as equals, so equal objects hash alike; each null value adds
        // 0 before the next multiply-by-31 step.
        var result = (timeInSpeechGoalMinutes?.hashCode() ?: 0)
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
    * Converts the CDMRecipientHearingGoals to JSON object.
    */
    override fun toJson(): Map<String, Any?> {
        // LinkedHashMap keeps this insertion order in the output, and null optional values stay as
        // keys mapped to null rather than being left out.
        val json = LinkedHashMap<String, Any?>()
        json["timeInSpeechGoalMinutes"] = timeInSpeechGoalMinutes
        json["belongsTo"] = belongsTo.toJson()
        json["_id"] = id.toJson()
        json["_rev"] = rev
        json["lastModified"] = lastModified?.toJson()
        json["originator"] = originator?.toJson()
        json["documentState"] = documentState?.toJson()
        json["schema"] = schema.toJson()
        return json
    }

    /**
    * Stores the JSON object representation of the CDMRecipientHearingGoals for serialization instead of the binary one.
    */
    override fun writeReplace(): Any = CDMSerialised(JsonExtensions.toRawString(JsonExtensions.toRawJson(toJson())),CDMRecipientHearingGoals::class.simpleName!!)

    /**
     * These names must match the keys written by toJson, since fromJsonStrict reads the fields
     * back by them.
     */
    object Key {
        const val TIME_IN_SPEECH_GOAL_MINUTES = "timeInSpeechGoalMinutes"

        const val BELONGS_TO = "belongsTo"

        const val ID = "_id"

        const val REV = "_rev"

        const val LAST_MODIFIED = "lastModified"

        const val ORIGINATOR = "originator"

        const val DOCUMENT_STATE = "documentState"

        const val SCHEMA = "schema"

    }

}
