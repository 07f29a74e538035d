/*
 * Models an account owner, their dependents, temporary recipient ids, data sync settings and user
 * details. It is built from Atlas profile objects and then changed in place. The role flags
 * (recipient, carer, unknown, other) come from isRecipient, the dependents list and the owner's
 * person roles, and getRelationship uses them to decide how a recipient is matched. Recipient ids
 * reach a Person through its matchIds, which add inserts into, while sync consent is looked up by
 * the CDM root id of whichever person matches. Every var has a private setter, so add and update
 * are the only mutators.
 */
package com.privario.cds.account

import com.privario.atlas.model.AtlasPersonDomain_1_1
import com.privario.atlas.model.AtlasUserDetails_1_2
import com.privario.cdm.copy
import com.privario.cdm.CDMAuditData
import com.privario.cdm.CDMClinicalDataSyncSetting
import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMPersonRef
import com.privario.cdm.CDMPersonRole
import com.privario.cdm.CDMRecipient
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
 * Convert profile data model (Atlas) to local domain model.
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
     * Becomes true through add or update, and neither of them ever sets it back to false.
     */
    @SerializedName("isRecipient")
    var isRecipient: Boolean = isRecipient
        private set

    /**
     * Grows through add (carer uplift) and update (new caresFor entries); neither removes entries.
     */
    @SerializedName("dependents")
    var dependents: List<Person> = dependents
        private set

    /**
     * Holds sp recipient ids for which uplift returned no recipient; getRelationship reports these
     * as Temporary before any other check.
     */
    @SerializedName("temporaryRecipientIds")
    var temporaryRecipientIds: Set<UUID> = temporaryRecipientIds
        private set

    /**
     * Replaced wholesale by update; getDataSyncSettingForOwner treats null as an empty list.
     */
    @SerializedName("dataSyncSettings")
    var dataSyncSettings: List<CDMClinicalDataSyncSetting>? = dataSyncSettings
        private set

    /**
     * When null, toCdsContext yields null.
     */
    @SerializedName("user")
    var user: UserInformation? = user
        private set

    /** Create UserAccountInformation from [AtlasPersonDomain_1_1] and [AtlasUserDetails_1_2]. */
    constructor(domain: AtlasPersonDomain_1_1, user: AtlasUserDetails_1_2): this(
        Person(domain.self),
        domain.self.actual.isRecipient(),
        domain.caresFor.map { Person(it) },
        setOf(),
        domain.dataSyncSettings,
        UserInformation(user))

    // Relationship of the account to a recipient.
    sealed class Relationship {
        // Carries the local person that matched the recipient by hashed id, privario id or raw id.
        data class Permanent(val person: Person): Relationship()
        // Returned both for ids in temporaryRecipientIds and when no permanent role applies.
        object Temporary : Relationship()
        // Returned when a permanent role applies but none of the three ids matches a local person.
        object Unknown : Relationship()
    }

    /**
     * Builds a person reference that pairs the recipient's privario id with a hashed id derived
     * from the owner's CDM id and the recipient id, and adds one default person role and audit
     * data.
     */
    fun buildRecipientData(
        atlasClientId: String,
        recipient: Recipient
    ): CDMPersonRef {

        // The audit records the owner's CDM id, the Atlas client id and the recipient id as a
        // lowercase string.
        val audit = CDMAuditData(
            CDMDateTime.now(),
            owner.cdmPerson.id,
            CDMRootIdentifier(atlasClientId),
            null,
            recipient.id.toString().lowercase())
        // Throws if the hash cannot be turned into a UUID; see generateHashedUuid.
        val hashedId = generateHashedUuid(recipient.id)
        val dob = recipient.dateOfBirth.toCdmDate()

        return CDMPersonRef(
            CDMRootIdentifier(recipient.privarioId),
            recipient.firstName,
            recipient.lastName,
            null,
            null,
            dob,
            null,
            null,
            null,
            null,
            listOf(CDMPersonRole().asCDMValue),
            CDMRootIdentifier(hashedId),
            null,
            audit.asCDMValue,
            null,
            null
        )
    }

    /** Get consent for alias matching this sp recipient id. */
    fun getCurrentDataSyncConsentFromUserInfo(cdsContext: CdsContext): Boolean? {
        // Wraps the context's single sp recipient id as the alias set, so the null cases are those
        // of getDataSyncConsentFromUserInfo.
        return getDataSyncConsentFromUserInfo(setOf(cdsContext.recipientIdFromSp))
    }

    /**
     * Uses the same single-alias wrapping for getRecipientRootId.
     */
    fun getCurrentRecipientRootId(cdsContext: CdsContext): CDMRootIdentifier<CDMPerson>? {
        return getRecipientRootId(setOf(cdsContext.recipientIdFromSp))
    }

    /** Get consent for alias matching any of these sp recipient ids. */
    fun getDataSyncConsentFromUserInfo(possibleAliases: Set<UUID>): Boolean? {
        // Returns null when no person matches; otherwise the setting whose belongsTo equals that
        // root id decides, and a missing setting also gives null.
        val rootRecipientId = getRecipientRootId(possibleAliases) ?: return null
        return getDataSyncSettingForOwner(rootRecipientId)?.enabled
    }

    /**
     * Return the matching person with the given [localIdentifier] or `null` if the person can't be found.
     */
    fun getPerson(localIdentifier: UUID?): Person? {
        // Compares against identifier only, unlike getMatchingPerson, which checks matchIds.
        localIdentifier ?: return null
        return when {
            localIdentifier == owner.identifier -> owner
            else -> dependents.find { it.identifier == localIdentifier }
        }
    }

    /**
     * A recipient account always answers with the owner's CDM id and ignores the aliases;
     * otherwise the first dependent with any alias in its matchIds supplies the id, e.g. aliases
     * {A} and a dependent with matchIds {A, B} return that dependent's id.
     */
    fun getRecipientRootId(possibleAliases: Set<UUID>): CDMRootIdentifier<CDMPerson>? {
        return if (!isRecipient) {
            val rootId = dependents.find { dependent ->
                dependent.matchIds.any { possibleAliases.contains(it) }
            }?.cdmPerson?.id
            // The explicit return exits here; the elvis branch only logs and yields null.
            return rootId?.also { SLog.d("UserAccountInformation: found recipient root id in dependents") }
                ?: null.also { SLog.d("UserAccountInformation: could not find recipient root id in dependents") }
        } else {
            SLog.d("UserAccountInformation: using recipient root id from owner")
            owner.cdmPerson.id
        }
    }

    fun getRelationship(recipient: Recipient): Relationship {
        // For example, a non-recipient, non-carer owner with a non-empty role list falls to the
        // last branch and gets Temporary even for unmatched ids.
        return if (temporaryRecipientIds.contains(recipient.id)) {
            // Temporary relationship
            Relationship.Temporary
        } else if (isRecipient || isCarer || isUnknown) {
            // Permanent relationship either as self, carer or unknown state.
            val localPerson = getMatchingPerson(generateHashedUuid(recipient.id))
                ?: getMatchingPerson(recipient.privarioId) // if carer we might have recipient privario id.
                ?: getMatchingPerson(recipient.id) // local person could be cimId of recipient.
            // Lookup order is hashed id, then privario id, then the raw recipient id; the first
            // match wins.
            localPerson
                ?.let { Relationship.Permanent(it) }
                ?: Relationship.Unknown
        } else {
            // No relationship
            Relationship.Temporary
        }
    }

    /**
     * Routes the uplifted recipient by equality: no recipient records a temporary id, the owner or
     * an existing dependent gains the sp id in its matchIds, and a new recipient becomes a
     * dependent only under a carer role.
     */
    fun add(accountUpliftInformation: AccountUpliftInformation, spRecipientId: UUID) {
        val recipient = accountUpliftInformation.recipient

        if (recipient == null) {
            // Set semantics make a repeated sp id a no-op.
            temporaryRecipientIds = temporaryRecipientIds.plus(spRecipientId)
        } else if (recipient == owner) {
            // From here on, getRecipientRootId answers with the owner id.
            isRecipient = true
            owner.insert(spRecipientId)
            // Owner should add ownership recipientId
        } else {
            // Check if dependent should map
            val dependent = dependents.firstOrNull { recipient == it }
            // The dependent was matched by equality with the uplift recipient, not by CDM id.
            if (dependent != null) {
                dependent.insert(spRecipientId)
            } else {
                // If not map, add. Should only (potentially) happen on Carer.
                if ((accountUpliftInformation
                        .relationshipRole
                    ?.isCarerRelationshipRole() ?: false)
                ) {
                    // A null relationship role counts as not a carer, so such a recipient is
                    // dropped.
                    recipient.insert(spRecipientId)
                    // Appending here makes isCarer true unless the account is a recipient.
                    dependents += recipient
                }
                // Clinician is not added to list.
            }
        }
    }

    /**
     * True when the owner's role list is null or empty and the account is neither carer nor
     * recipient.
     */
    val isUnknown: Boolean
        get() {
            // The `?.isEmpty() != false` check is true for both a null list and an empty one.
            return owner.cdmPerson.personRoles?.isEmpty() != false && !isCarer && !isRecipient
        }

    /**
     * Reads the current dependents, so adding one through add or update can flip it.
     */
    val isCarer: Boolean
        get() = !isRecipient && !dependents.isNullOrEmpty()

    val isClinician: Boolean
        get() = owner.cdmPerson.isClinician()

    /**
     * True only when none of the other four flags holds, e.g. an owner with roles, no dependents,
     * no recipient flag and no clinician role.
     */
    val isOther: Boolean
        get() = !isRecipient && !isClinician && !isCarer && !isUnknown

    /**
     * Returns null when no user details are stored; the role flags are read at call time.
     */
    fun toCdsContext(recipientIdFromSp: UUID, atlasUrl: String): CdsContext? {
        return user?.let {
            CdsContext.create(
                userId = it.id,
                usernamePersonId = it.username,
                privarioId = it.privarioId,
                isRecipient = isRecipient,
                isClinician = isClinician,
                recipientIdFromSp = recipientIdFromSp,
                atlasUrl = atlasUrl
            )
        }
    }

    /**
     * Merges fresh Atlas data: the owner and known dependents are updated in place, and new
     * caresFor entries are appended, matched by CDM id. Sync settings and user details are
     * replaced, and temporaryRecipientIds is left as is.
     */
    fun update(domain: AtlasPersonDomain_1_1, user: AtlasUserDetails_1_2) = apply {
        owner.update(domain.self)
        // The OR keeps a recipient flag set by add even if Atlas reports otherwise.
        isRecipient = isRecipient || domain.self.actual.isRecipient()
        domain.caresFor.forEach { person ->
            val dependent = dependents.firstOrNull { it.cdmPerson.id == person.actual.id }

            if (dependent == null) {
                dependents += Person(person)
            } else {
                dependent.update(person)
            }
        }

        dataSyncSettings = domain.dataSyncSettings
        this.user = UserInformation(user)
    }

    fun updateCdmPersonIdentifier(
        localIdentifier: UUID,
        newCdmIdentifier: CDMRootIdentifier<CDMPerson>
    ) {
        // Nothing changes if the identifier is in no person's matchIds.
        getMatchingPerson(localIdentifier)?.updateCdmPerson {
            it.copy(id = newCdmIdentifier)
        }
    }

    /**
     * The owner is checked before the dependents, so an id shared by both resolves to the owner.
     */
    private fun getMatchingPerson(uuid: UUID): Person? {
        return when {
            uuid == UUID(0,0) -> null
            (owner.matchIds.contains(uuid)) -> owner
            else -> dependents.find { it.matchIds.contains(uuid) }
        }
    }

    /**
     * The non-null assertion throws if toUUID returns null.
     */
    private fun generateHashedUuid(recipientUuid: UUID): UUID {
        return HashedIdentifier(owner.cdmPerson.id, CDMRootIdentifier<CDMRecipient>(recipientUuid)).hashed.toUUID()!!
    }

    /**
     * Returns the first setting whose belongsTo equals ownerId; a null list behaves as empty.
     */
    private fun getDataSyncSettingForOwner(ownerId: CDMRootIdentifier<CDMPerson>): CDMClinicalDataSyncSetting? {
        return (dataSyncSettings ?: listOf()).find {
            it.belongsTo == ownerId
        }
    }

    companion object {
        /**
         * Java serialization version; stored data written with a different value fails to
         * deserialize.
         */
        private const val serialVersionUID = 2L
    }
}
