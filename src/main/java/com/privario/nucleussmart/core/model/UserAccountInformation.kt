/*
 * Holds the logged-in user's account: the owner, their dependents, recipient ids treated as
 * temporary, data-sync settings and user details. It is built from Atlas person-domain and
 * user-details objects and then changed in place by add and update. Lookups resolve a recipient id
 * or alias against the owner and the dependents through each person's matchIds, to find a CDM root
 * id, a data-sync consent flag or a relationship. The owner-scoped hashed UUID from
 * generateHashedUuid ties these together: buildRecipientData writes it into the person reference,
 * and getRelationship tries it first. Role checks combine isRecipient, the dependents list and the
 * owner's person roles.
 */
package com.privario.nucleussmart.core.model

import com.privario.atlas.model.AtlasPersonDomain_1_1
import com.privario.atlas.model.AtlasUserDetails_1_2
import com.privario.cdm.CDMAuditData
import com.privario.cdm.CDMClinicalDataSyncSetting
import com.privario.cdm.CDMDate
import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMPersonRef
import com.privario.cdm.CDMPersonRole
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.asCDMValue
import com.privario.cdm.copy
import com.privario.cdm.now
import com.privario.cds.CdsContext
import com.privario.cds.HashedIdentifier
import com.privario.common.util.SLog
import com.privario.sabretooth.model.Recipient
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.UUID

/**
 * Model object to represent a user account with identifiers received
 * from Atlas.
 *
 * @see Serializable
 *
 * @property owner Person - identifiers and roles for the logged-in user.
 * @property isRecipient used to explicitly mark whether the logged-in user is a recipient
 * @property dependents List<Person> collection of all dependents related to the logged-in user
 * @property temporaryRecipientIds Set<UUID> collection of recipient ids treated as temporary relationships
 * @property dataSyncSettings List<CDMClinicalDataSyncSetting>?
 * @property user UserInformation? the user information for logged-in user
 */
class UserAccountInformation(
    @SerializedName("owner")
    val owner: Person,
    isRecipient: Boolean,
    dependents: List<Person>,
    temporaryRecipientIds: Set<UUID>,
    dataSyncSettings: List<CDMClinicalDataSyncSetting>?,
    user: UserInformation?
) : Serializable {

    /**
     * Only add and update write this, and update ORs the new value in, so once true it never goes
     * back to false.
     */
    @SerializedName("isRecipient")
    var isRecipient: Boolean = isRecipient
        private set

    @SerializedName("dependents")
    var dependents: List<Person> = dependents
        private set

    @SerializedName("temporaryRecipientIds")
    var temporaryRecipientIds: Set<UUID> = temporaryRecipientIds
        private set

    @SerializedName("dataSyncSettings")
    var dataSyncSettings: List<CDMClinicalDataSyncSetting>? = dataSyncSettings
        private set

    @SerializedName("user")
    var user: UserInformation? = user
        private set

    /**
     * Starts with no temporary recipient ids, and wraps each cared-for person from the domain as a
     * dependent.
     */
    constructor(domain: AtlasPersonDomain_1_1, user: AtlasUserDetails_1_2) : this(
        Person(domain.self),
        domain.self.actual.isRecipient(),
        domain.getCaresFor().map { Person(it) },
        emptySet(),
        domain.dataSyncSettings,
        UserInformation(user)
    )

    /**
     * Merges [accountUpliftInformation] derived Atlas account details into
     * existing account info for persisted state.
     *
     * @param spRecipientId recipient id to record for the matching person
     */
    fun add(accountUpliftInformation: AccountUpliftInformation, spRecipientId: UUID) {
        val recipient = accountUpliftInformation.recipient
        // Branches are tried in order, so a recipient equal to the owner never reaches the
        // dependent checks; if no branch matches, nothing changes.
        when {
            // The Set is read-only, so += builds a new set and assigns it back through the private
            // setter.
            recipient == null -> temporaryRecipientIds += spRecipientId
            recipient == owner -> {
                isRecipient = true
                owner.insert(spRecipientId)
            }
            dependents.any { recipient == it } -> {
                dependents.first { recipient == it }.insert(spRecipientId)
            }
            // Only a carer relationship role adds an unknown recipient as a new dependent; any
            // other role or a null role is dropped.
            accountUpliftInformation.relationshipRole?.isCarerRelationshipRole() == true -> {
                recipient.insert(spRecipientId)
                dependents += recipient
            }
        }
    }

    /**
     * Builds a CDM person reference for the recipient, keyed by its Privario id, carrying the
     * owner-scoped hashed id, a single default person role and audit data stamped with the current
     * time, the owner's CDM id, the Atlas client id and the lowercased recipient id.
     */
    fun buildRecipientData(atlasClientId: String, recipient: Recipient) = CDMPersonRef(
        CDMRootIdentifier(recipient.privarioId),
        recipient.firstName,
        recipient.lastName,
        null,
        null,
        CDMDate(recipient.dateOfBirth.toCdmString()),
        null,
        null,
        null,
        null,
        listOf(CDMPersonRole().asCDMValue),
        CDMRootIdentifier(generateHashedUuid(recipient.id)),
        null,
        CDMAuditData(
            CDMDateTime.now(),
            owner.cdmPerson.id,
            CDMRootIdentifier(atlasClientId),
            null,
            recipient.id.toString().toLowerCase()
        ).asCDMValue,
        null,
        null
    )

    /**
     * The !! throws if the hashed value cannot be turned into a UUID.
     */
    private fun generateHashedUuid(recipientUuid: UUID): UUID =
        HashedIdentifier(owner.cdmPerson.id, CDMRootIdentifier(recipientUuid))
            .hashed
            .toUUID()!!

    fun getCurrentDataSyncConsentFromUserInfo(cdsContext: CdsContext): Boolean? =
        getDataSyncConsentFromUserInfo(setOf(cdsContext.recipientIdFromSp))

    fun getCurrentRecipientRootId(cdsContext: CdsContext): CDMRootIdentifier<CDMPerson>? =
        getRecipientRootId(setOf(cdsContext.recipientIdFromSp))

    /**
     * Returns null both when no root id is found and when no setting belongs to it; the local
     * owner shadows the property.
     */
    fun getDataSyncConsentFromUserInfo(possibleAliases: Set<UUID>): Boolean? {
        val owner = getRecipientRootId(possibleAliases) ?: return null
        return getDataSyncSettingForOwner(owner)?.enabled
    }

    /**
     * Compares the plain identifier, not matchIds, so an alias does not find a person here.
     */
    fun getPerson(localIdentifier: UUID?): Person? = when {
        localIdentifier == null -> null
        localIdentifier != owner.identifier -> dependents.find { it.identifier == localIdentifier }
        else -> owner
    }

    fun getRecipientRootId(possibleAliases: Set<UUID>): CDMRootIdentifier<CDMPerson>? {
        // When the owner is a recipient, the aliases are ignored and the owner's id is returned.
        val recipientRootId = if (isRecipient) {
            SLog.d("UserAccountInformation: using recipient root id from owner")
            owner.cdmPerson.id
        } else {
            // Picks the first dependent whose matchIds share any value with the aliases, e.g.
            // aliases {a, b} match a dependent with matchIds [c, b].
            val id = dependents.firstOrNull {
                it.matchIds.any(possibleAliases::contains)
            }?.cdmPerson?.id

            if (id == null) {
                SLog.d("UserAccountInformation: could not find recipient root id in dependents")
            } else {
                SLog.d("UserAccountInformation: found recipient root id in dependents")
            }
            id
        }

        return recipientRootId
    }

    fun getRelationship(recipient: Recipient): Relationship {
        val recipientIsTemp = temporaryRecipientIds.any { it == recipient.id }

        return when {
            // && binds tighter than ||, so this reads as temporary id OR (not a recipient, not a
            // carer and not unknown).
            recipientIsTemp || !isRecipient && !isCarer() && !isUnknown() -> Relationship.Temporary
            else -> {
                // Lookup order is the owner-scoped hashed id first, then the Privario id, then the
                // raw recipient id; the first person whose matchIds contain the value wins.
                val matchingPerson = getMatchingPerson(generateHashedUuid(recipient.id))
                    ?: getMatchingPerson(recipient.privarioId)
                    ?: getMatchingPerson(recipient.id)
                // Unknown means none of the three ids matched the owner or any dependent.
                if (matchingPerson != null) Relationship.Permanent(matchingPerson) else Relationship.Unknown
            }
        }
    }

    /**
     * A carer is a non-recipient with at least one dependent.
     */
    fun isCarer() = !isRecipient && dependents.isNotEmpty()

    fun isClinician() = owner.cdmPerson.isClinician()

    fun isOther() = !isRecipient && !isClinician() && !isCarer() && !isUnknown()

    /**
     * Works out to: no person roles, not a recipient and no dependents.
     */
    fun isUnknown() = owner.cdmPerson.personRoles.isNullOrEmpty() && !isCarer() && !isRecipient

    /**
     * Create a [CdsContext] for the logged in user and the currently selected recipient.
     */
    fun toCdsContext(recipientIdFromSp: UUID, atlasUrl: String) =
        user?.let {
            // Yields null when no user information is held.
            CdsContext.create(
                userUuid = it.id,
                auth0 = it.username,
                privarioId = it.privarioId,
                isRecipient = isRecipient,
                recipientIdFromSp = recipientIdFromSp,
                atlasUrl = atlasUrl
            )
        }

    /**
     * Mutates this instance and returns it; dependents are only added or updated, never removed,
     * while the data-sync settings and user are replaced outright.
     */
    fun update(domain: AtlasPersonDomain_1_1, user: AtlasUserDetails_1_2): UserAccountInformation {
        val newCares = domain.getCaresFor()

        owner.update(domain.self)
        isRecipient = isRecipient || domain.self.actual.isRecipient()

        newCares.forEach { recipient ->
            dependents.find {
                // Matches an existing dependent by CDM person id against the incoming person's id.
                it.cdmPerson.id == recipient.actual.id
            }.let {
                if (it == null) {
                    dependents += Person(recipient)
                } else {
                    it.update(recipient)
                }
            }
        }

        dataSyncSettings = domain.dataSyncSettings

        this.user = UserInformation(user)

        return this
    }

    fun updateCdmPersonIdentifier(
        localIdentifier: UUID,
        newCdmIdentifier: CDMRootIdentifier<out CDMPerson>
    ) {
        // Looks up by matchIds, so any alias works; if nothing matches, the call does nothing.
        val person = getMatchingPerson(localIdentifier)
        person?.apply {
            // Replaces the person's CDM record with a copy that differs only in its id.
            updateCdmPerson {
                copy(id = newCdmIdentifier)
            }
        }
    }

    /**
     * Returns null when there are no settings or none belongs to the given id.
     */
    private fun getDataSyncSettingForOwner(
        ownerId: CDMRootIdentifier<out CDMPerson>
    ) = dataSyncSettings?.find {
        it.belongsTo == ownerId
    }

    private fun getMatchingPerson(uuid: UUID) =
        when {
            // An all-zero UUID returns null without searching; otherwise the owner is checked
            // before the dependents.
            uuid == UUID(0L, 0L) -> null
            owner.matchIds.contains(uuid) -> owner
            else -> dependents.find { it.matchIds.contains(uuid) }
        }

    /**
     * Result of getRelationship; only Permanent carries the matched person.
     */
    sealed class Relationship {
        object Temporary : Relationship()
        data class Permanent(val person: Person) : Relationship()
        object Unknown : Relationship()
    }

    companion object {
        /**
         * Fixed version id for Java serialization of persisted account state.
         */
        private const val serialVersionUID = 2L
    }
}
