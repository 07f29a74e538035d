/*
 * Tracks one person as a random identifier, a CDM person record and a set of matched remote ids.
 * Equality and hashing use only the identifier, so a Person stays equal to itself as its record
 * and ids change. It is built either from an Atlas person with aliases or from a name and birth
 * date with no match ids.
 */
package com.privario.cds.account

import com.privario.atlas.model.AtlasPersonWithAliases_1_0
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMPersonRole
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.asCDMValue
import com.privario.sabretooth.model.DateOfBirth
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.UUID

class Person(@SerializedName("identifier")
             val identifier: UUID,
             cdmPerson: CDMPerson,
             matchIds: Set<UUID>) : Serializable {

    companion object {
        private const val serialVersionUID = 2L
    }

    @SerializedName("cdmPerson")
    var cdmPerson = cdmPerson
        private set

    @SerializedName("matchIds")
    var matchIds = matchIds
        private set

    /**
     * The match ids are every alias id plus the actual person's id. Any id that fails to convert
     * to a UUID throws here, and repeated ids collapse in the set.
     */
    constructor(personWithAliases: AtlasPersonWithAliases_1_0) : this(
            UUID.randomUUID(),
            personWithAliases.actual,
            personWithAliases.aliases
                    .map { alias -> alias.id.toUUID()!! }
                    .toSet()
                    .plus(personWithAliases.actual.id.toUUID()!!)
    )

    /**
     * Create a new person from the provided details
     */
    constructor(firstName: String, lastName: String, dateOfBirth: DateOfBirth) : this(
            UUID.randomUUID(),
            CDMPerson(firstName, lastName, null, null, dateOfBirth.toCdmDate(), null, null, null, null,
                    listOf(CDMPersonRole().asCDMValue), CDMRootIdentifier.zero, null, null, null, null),
            emptySet()
    )

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is Person -> other.identifier == identifier
            else -> false
        }
    }

    override fun hashCode(): Int {
        return identifier.hashCode()
    }

    /**
     * Insert a new remote id
     */
    fun insert(spRecipientId: UUID) {
        // An id already present leaves the set unchanged.
        matchIds = matchIds + spRecipientId
    }

    fun update(personWithAliases: AtlasPersonWithAliases_1_0) {
        this.cdmPerson = personWithAliases.actual
        // Existing match ids are kept and the alias ids are added to them. The actual person's id
        // is not added here, unlike in the constructor.
        this.matchIds += personWithAliases.aliases.map { it.id.toUUID()!! }
    }

    fun updateCdmPerson(transform: (CDMPerson) -> CDMPerson) {
        cdmPerson = transform(cdmPerson)
    }
}
