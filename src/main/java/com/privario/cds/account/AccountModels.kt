package com.privario.cds.account

import androidx.annotation.VisibleForTesting
import com.privario.atlas.model.AtlasPersonDomain_1_1
import com.privario.atlas.model.AtlasPersonWithAliases_1_0
import com.privario.atlas.model.AtlasRelatedPerson_1_0
import com.privario.cdm.CDMCICandidate
import com.privario.cdm.CDMCIRecipient
import com.privario.cdm.CDMChildRelationshipRole
import com.privario.cdm.CDMDate
import com.privario.cdm.value
import com.privario.cdm.CDMDependentRelationshipRole
import com.privario.cdm.CDMHealthCareProvider
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMRelationshipRole
import com.privario.cdm.CDMRelativeRelationshipRole
import com.privario.cdm.CDMSpouseRelationshipRole
import com.privario.common.util.SLog
import com.privario.sabretooth.model.DateOfBirth

/**
 * Returns a list of people associated with the [AtlasPersonDomain_1_1].
 */
internal val AtlasPersonDomain_1_1.caresFor: List<AtlasPersonWithAliases_1_0>
    get() = this.related.filter { relatedPerson ->
        // filter only relationships that have a carer relationship role as one of their roles
        relatedPerson.relationship.relationshipRoles.any { role ->
            role.value?.isCarerRelationshipRole() ?: false
        }
    }.map { it.person }

/**
 * Returns whether the [CDMRelationshipRole] represents a carer relationship
 */
internal fun CDMRelationshipRole.isCarerRelationshipRole(): Boolean {
    // Only these four role types count as carer roles; any other role, including an unknown one,
    // yields false.
    return when (this) {
        is CDMChildRelationshipRole,
        is CDMDependentRelationshipRole,
        is CDMSpouseRelationshipRole,
        is CDMRelativeRelationshipRole -> true
        else -> false
    }
}

/**
 * Returns whether the [CDMPerson] is a clinician
 */
internal fun CDMPerson.isClinician(): Boolean = this.personRoles?.any {
    // A null role list counts as not a clinician rather than failing.
    it.value is CDMHealthCareProvider
} ?: false

/**
 * Returns whether the [CDMPerson] is considered a _recipient_
 */
internal fun CDMPerson.isRecipient(): Boolean = this.personRoles?.any {
    val role = it.value
    // Candidates count as recipients too, so a person with either role qualifies.
    role is CDMCIRecipient || role is CDMCICandidate
} ?: false

/**
 * Convert into a [CDMDate] only when the month is within 1..12 and the day within 1..31,
 * otherwise null is returned
 */
@VisibleForTesting
fun DateOfBirth.toCdmDate(): CDMDate? {
    // The string is built before validation so the warning can log the rejected value; for example
    // year 1990, month 7, day 4 gives "1990-07-04".
    val dateStr = String.format("%04d-%02d-%02d", this.year, this.month, this.day)
    // Only the ranges are checked, so a day such as 31 in February still passes and reaches
    // CDMDate.
    return if (this.month !in 1..12 || this.day !in 1..31) {
        SLog.w("Invalid CDM date: %s", dateStr)
        null
    } else {
        CDMDate(dateStr)
    }
}
