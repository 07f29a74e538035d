/*
 * Holds one person's CDM record and a set of match ids under an identifier that alone decides
 * equality and hashing. A person is built either from an Atlas person with aliases or from a name
 * and birth date, each time with a fresh random identifier. Later changes go through the methods
 * that replace the record or grow the match set.
 */
package com.privario.nucleussmart.core.model

import com.privario.atlas.model.AtlasPersonWithAliases_1_0
import com.privario.cdm.CDMDate
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMPersonRole
import com.privario.cdm.getAsCDMValue
import com.privario.sabretooth.model.DateOfBirth
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.UUID

/**
 * POJO containing data about a person
 *
 */
class Person(

    @SerializedName("identifier")
    val identifier: UUID,

    cdmPerson: CDMPerson,

    matchIds: Set<UUID>

) : Serializable {

    @SerializedName("cdmPerson")
    var cdmPerson: CDMPerson = cdmPerson
        private set

    @SerializedName("matchIds")
    var matchIds: Set<UUID> = matchIds
        private set

    /**
     * Match ids are every alias id plus the actual person's id; if any toUUID call returns null,
     * the !! throws.
     */
    constructor(personWithAliases : AtlasPersonWithAliases_1_0)
        : this(
            UUID.randomUUID(),
            personWithAliases.actual,
            personWithAliases.aliases.map { it.id.toUUID()!! }.toSet()+ personWithAliases.actual.id.toUUID()!!
    )

    constructor(
        firstName: String,
        lastName: String,
        dateOfBirth: DateOfBirth
    ) : this(
        UUID.randomUUID(),
        CDMPerson(
            name = firstName,
            familyName = lastName,
            dateOfBirth = CDMDate(dateOfBirth.toCdmString()),
            roles = listOf(CDMPersonRole().getAsCDMValue())),
        setOf()
    )

    fun updateCdmPerson(transform: (CDMPerson)->CDMPerson) {
        cdmPerson = transform(cdmPerson)
    }

    override fun equals(other: Any?): Boolean {
        return other is Person && other.identifier == identifier
    }

    override fun hashCode(): Int {
        return identifier.hashCode()
    }

    fun insert(spRecipientId: UUID) {
        matchIds = matchIds + spRecipientId
    }

    /**
     * Replaces the record and adds each alias id; ids already in the set stay, because the set
     * only grows here.
     */
    fun update(personWithAliases : AtlasPersonWithAliases_1_0) {
        cdmPerson = personWithAliases.actual
        matchIds +=  personWithAliases.aliases.map { it.id.toUUID()!! }
    }

    companion object {
        private const val serialVersionUID = 2L
    }
}
