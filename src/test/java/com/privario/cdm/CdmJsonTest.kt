/*
 * Checks how model entities travel through JSON. A Gson with the CDM types registered writes each
 * entity with a schema object, and reading the result back through the base type CDMTypedEntity,
 * through the concrete class or through CDM.fromJson must give an equal value. A document whose
 * schema class matches no model becomes a CDMUnrecognisedEntity and is written back unchanged,
 * while asking Gson for a particular class throws. Strict parsing turns a newer major version or a
 * missing key into an unrecognised cause, and lenient parsing keeps unknown enum strings and null
 * list entries.
 */
package com.privario.cdm

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CdmJsonTest {

    /**
     * One Gson serves both writing and every read path, so the adapters from registerCdmTypes
     * govern both directions.
     */
    private val gson = JsonExtensions.registerCdmTypes(GsonBuilder()).create()

    private val personId = CDMRootIdentifier<CDMPerson>("0b4d7a0e-6f2a-4c53-9a55-6a1f0e1b2c3d")
    private val otherPersonId = CDMRootIdentifier<CDMPerson>("7d0e3c1a-2b4f-4e6d-8a9b-0c1d2e3f4a5b")
    /**
     * The same audit value is lastModified of the person and originator of the setting, and its
     * refUser points back at personId.
     */
    private val audit = CDMAuditData(dateTime = CDMDateTime("2024-03-01T10:15:30.000Z"), refUser = personId).asCDMValue

    private val person = CDMPerson(
        givenName = "Ada",
        familyName = "Example",
        dateBirth = CDMDate("1990-04-02"),
        gender = CDMGender.FEMALE.asCDMValue,
        personRoles = listOf(CDMCIRecipient().asCDMValue),
        id = personId,
        rev = "3-abc",
        lastModified = audit,
        documentState = CDMDocumentState.REQUESTED.asCDMValue
    )

    /**
     * The relationship's identifier is built from its source and target ids.
     */
    private val relationship = CDMPersonPersonRelationship(
        refSource = personId,
        refTarget = otherPersonId,
        relationshipRoles = listOf(CDMSpouseRelationshipRole().asCDMValue),
        id = CDMRelationshipIdentifier(personId, otherPersonId)
    )

    private val syncSetting = CDMClinicalDataSyncSetting(
        enabled = true,
        belongsTo = personId,
        id = CDMStaticIdentifiers.Singletons.SETTING_CLINICAL_DATA_SYNC,
        originator = audit
    )

    @Test
    fun entitiesRoundTripThroughTheRegisteredGson() {
        // The three entities have different identifier kinds (root, relationship, static
        // singleton), so each must survive its own round trip.
        listOf(person, relationship, syncSetting).forEach { entity ->
            val text = gson.toJson(entity)
            // The JSON carries the schema the entity is dispatched on.
            val schema = JsonParser.parseString(text).asJsonObject.getAsJsonObject("schema")
            assertEquals(entity.schema.`class`, schema.get("class").asString)

            // Reading as the base type works only if the concrete class is chosen from the schema
            // object asserted just above.
            assertEquals(entity, gson.fromJson(text, CDMTypedEntity::class.java))
            assertEquals(entity, gson.fromJson(text, entity.javaClass))
            // CDM.fromJson returns a result wrapper, and valueOrThrow throws when the entity was
            // not recognised.
            assertEquals(entity, CDM.fromJson(text).valueOrThrow())
        }
    }

    @Test
    fun unknownSchemaIsKeptAsUnrecognisedAndWrittenBackUnchanged() {
        val text = """{"value":42,"schema":{"schema":"Privario","class":"Not A Model Class","version":"1.0"}}"""

        // CDM.fromJson does not throw here: the cause records UnsupportedSchema holding the schema
        // exactly as the JSON gave it.
        val result = CDM.fromJson(text)
        assertEquals(
            UnsupportedSchema(CDMSchema("Privario", "Not A Model Class", "1.0")),
            result.unrecognisedCause
        )

        val read = gson.fromJson(text, CDMTypedEntity::class.java)
        assertTrue(read is CDMUnrecognisedEntity)
        // Both sides are compared as parsed JSON trees, so key order and spacing do not matter,
        // only content.
        assertEquals(JsonParser.parseString(text), JsonParser.parseString(gson.toJson(read)))

        // Where a particular entity is asked for, Gson refuses the unknown document.
        assertThrowsParse { gson.fromJson(text, CDMPerson::class.java) }
    }

    @Test
    fun strictParsingRejectsANewerMajorVersionAndAMissingRequiredKey() {
        // toMutableMap copies the fixture's map, so the edits below leave the shared person
        // untouched.
        val json = person.toJson().toMutableMap()

        json["schema"] = CDMSchema("Privario", "Person", "2.0").toJson()
        assertTrue(CDMPerson.fromJsonStrict(json).unrecognisedCause is IncompatibleSchema)

        // Version 1.9 shares the fixture's major version, so it is accepted and the next failure
        // is the missing _id key.
        json["schema"] = CDMSchema("Privario", "Person", "1.9").toJson()
        json.remove("_id")
        val cause = CDMPerson.fromJsonStrict(json).unrecognisedCause
        // The missing key is wrapped in JsonParseError, and the exact exception class is compared,
        // so a subclass would fail.
        assertEquals(JsonParseMissingKeyException::class, (cause as JsonParseError).error::class)
    }

    @Test
    fun unrecognisedEnumValuesAndNullArrayEntriesSurviveARoundTrip() {
        val json = person.toJson().toMutableMap()
        // "another" is not a CDMGender constant, so the read must keep it as CDMUnrecognisedEnum
        // instead of failing.
        json["gender"] = "another"
        json["personRoles"] = listOf(null, CDMCIRecipient().toJson())

        val read = CDMPerson.fromJson(json).valueOrThrow()

        assertEquals(CDMUnrecognisedEnum("another"), read.gender?.unrecognised)
        assertEquals(2, read.personRoles?.size)
        // Map equality shows that writing back restores both the unknown enum string and the null
        // list entry in place.
        assertEquals(json, read.toJson())
    }

    /**
     * Returns quietly on JsonParseException, lets any other exception propagate, and fails with
     * AssertionError when the block throws nothing.
     */
    private fun assertThrowsParse(block: () -> Unit) {
        try {
            block()
        } catch (expected: JsonParseException) {
            return
        }
        throw AssertionError("expected a JsonParseException")
    }
}
