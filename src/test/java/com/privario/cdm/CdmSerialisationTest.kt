/*
 * Checks that model values survive Java object serialisation both alone and inside a list, and
 * that a CDMSerialised naming a type that does not exist cannot be read back. roundTrip writes the
 * value into an in-memory buffer and reads it straight back out, so each test exercises both
 * directions.
 */
package com.privario.cdm

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class CdmSerialisationTest {

    private val personId = CDMRootIdentifier<CDMPerson>("0b4d7a0e-6f2a-4c53-9a55-6a1f0e1b2c3d")

    private fun roundTrip(value: Serializable): Any? {
        // also hands back the byte stream after use has closed the ObjectOutputStream, which
        // flushes it, so toByteArray holds the whole object.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(value) } }
        return ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() }
    }

    @Test
    fun modelValuesAreStoredAsTheirJsonAndReadBack() {
        val person = CDMPerson(
            givenName = "Ada",
            gender = CDMGender.FEMALE.asCDMValue,
            personRoles = listOf(CDMCIRecipient().asCDMValue),
            id = personId,
            lastModified = CDMAuditData(dateTime = CDMDateTime("2024-03-01T10:15:30.000Z")).asCDMValue
        )
        val otherId = CDMRootIdentifier<CDMPerson>("7d0e3c1a-2b4f-4e6d-8a9b-0c1d2e3f4a5b")
        val relationship = CDMPersonPersonRelationship(
            refSource = personId,
            refTarget = otherId,
            relationshipRoles = listOf(CDMSpouseRelationshipRole().asCDMValue),
            id = CDMRelationshipIdentifier(personId, otherId)
        )
        // Built from a raw map, so an entity with no known schema has to survive the round trip as
        // well.
        val unrecognised = CDMUnrecognisedEntity(mapOf("value" to "kept", "schema" to mapOf("class" to "Other")))
        // The app persists lists of model values, so the replacement must work inside a graph too.
        val graph = arrayListOf(person, relationship, personId, CDMGender.MALE, unrecognised)

        val read = roundTrip(graph) as List<*>

        // List equality compares element by element with equals, so every model value must equal
        // its read copy.
        assertEquals(graph, read)
        assertTrue(read[0] is CDMPerson)
    }

    @Test
    fun aSerialisedValueOfAnUnknownTypeIsRefused() {
        try {
            // Holds JSON text with a type name that matches no model. An IOException from either
            // writing or reading counts, while fail throws AssertionError, which the catch lets
            // through.
            roundTrip(CDMSerialised("{}", "CDMNoSuchType"))
            fail("expected an IOException")
        } catch (expected: IOException) {
        }
    }
}
