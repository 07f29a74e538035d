/*
 * Checks the CDM static identifiers and the category lookup. identifiersOf collects, by
 * reflection, every field of a group object whose type is a CDMRootIdentifier. Each identifier
 * must be a canonical UUID string whose second block matches its group, and it must read back
 * equal from JSON. No two identifiers may share a UUID across all groups. The second test maps
 * schema keys to push and pull categories.
 */
package com.privario.cdm

import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CdmIdentifiersAndCategoriesTest {

    /** Each group of static identifiers has its own second UUID block. */
    private val groupBlocks = mapOf(
        CDMStaticIdentifiers.Singletons to "0000",
        CDMStaticIdentifiers.ReplicationGroups to "0001",
        CDMStaticIdentifiers.ReplicationDocs to "0002",
        CDMStaticIdentifiers.Clients to "0003",
        CDMStaticIdentifiers.ReplicationChannel to "0008",
        CDMStaticIdentifiers.ClinicalPrograms to "0009",
        CDMStaticIdentifiers.Features to "000f",
    )

    /**
     * Declared fields include private ones, so isAccessible is set before reading. Fields of other
     * types are skipped.
     */
    private fun identifiersOf(group: Any): List<CDMRootIdentifier<*>> =
        group.javaClass.declaredFields
            .filter { CDMRootIdentifier::class.java.isAssignableFrom(it.type) }
            .map { field -> field.isAccessible = true; field.get(group) as CDMRootIdentifier<*> }

    @Test
    fun staticIdentifiersAreDistinctUuidsInTheirGroupBlock() {
        val all = groupBlocks.flatMap { (group, block) ->
            identifiersOf(group).onEach { id ->
                val text = id.toJson()
                // Parsing and printing the UUID must give back the same text, so upper-case digits
                // or a wrong layout fail.
                assertEquals(text, UUID.fromString(text).toString())
                // For example, an identifier of ClinicalPrograms must read xxxxxxxx-0009-…; the
                // identifier text serves as the failure message.
                assertEquals(text, block, text.split('-')[1])
                // The identifier reads back from its JSON form.
                assertEquals(id, CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(text))
            }
        }
        // If reflection found no fields, every check above would pass without checking anything,
        // so at least 51 identifiers must be seen.
        assertTrue(all.size > 50)
        // Equal sizes before and after toSet mean no two identifiers share the same UUID text.
        assertEquals(all.size, all.map { it.toJson() }.toSet().size)
    }

    @Test
    fun pushAndPullCategoriesFollowTheEntitySchema() {
        // The lookup key is the schema name and the class joined by a dot, the same form as the
        // unknown key used below.
        fun key(schema: CDMSchema) = "${schema.schema}.${schema.`class`}"

        assertEquals(
            listOf("all", "clinicalActivity"),
            CDMCategories.findPushCategories(key(CDMQuestionnaireResponse.SCHEMA)).map { it.value }
        )
        assertEquals(
            listOf(CDMPushCategory.RELATIONSHIPS),
            CDMCategories.findPushCategories(key(CDMPersonPersonRelationship.SCHEMA))
        )
        assertEquals(
            listOf(CDMPullCategory.ALL, CDMPullCategory.ACCOUNT_MANAGEMENT),
            CDMCategories.findPullCategories(key(CDMPerson.SCHEMA))
        )
        // A class that is only pulled has no push category, and an unknown one has neither.
        assertEquals(emptyList<CDMPushCategory>(), CDMCategories.findPushCategories(key(CDMPerson.SCHEMA)))
        // A key that matches no model class yields an empty list rather than an error.
        assertEquals(emptyList<CDMPullCategory>(), CDMCategories.findPullCategories("Privario.Not A Model Class"))
        assertEquals("push", CDMPushCategory.DIRECTION_KEY)
        assertEquals("pull", CDMPullCategory.DIRECTION_KEY)
    }
}
