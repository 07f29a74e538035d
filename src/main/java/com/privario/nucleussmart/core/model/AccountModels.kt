/*
 * Extension properties classify CDM people and relationships by the roles they hold, and one
 * function formats a birth date as text. caresFor keeps each related person whose relationship has
 * a role that isCarerRelationshipRole accepts. isClinician and isRecipient check the person's own
 * roles. Both return false when the role list is null.
 */
package com.privario.nucleussmart.core.model

import com.privario.atlas.model.AtlasPersonDomain_1_1
import com.privario.atlas.model.AtlasPersonWithAliases_1_0
import com.privario.cdm.CDMCICandidate
import com.privario.cdm.CDMCIRecipient
import com.privario.cdm.CDMChildRelationshipRole
import com.privario.cdm.CDMDependentRelationshipRole
import com.privario.cdm.CDMHealthCareProvider
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMRelationshipRole
import com.privario.cdm.CDMRelativeRelationshipRole
import com.privario.cdm.CDMSpouseRelationshipRole
import com.privario.cdm.getValue
import com.privario.sabretooth.model.DateOfBirth

/**
 * Related persons whose relationship has at least one carer relationship role
 */
val AtlasPersonDomain_1_1.caresFor: List<AtlasPersonWithAliases_1_0>
    get() = this.related.filter {
        // A role reference whose getValue() gives null counts as not a carer role, so the
        // relationship is kept only if another of its roles matches.
        it.relationship.relationshipRoles.any { ref ->
            ref.getValue()?.isCarerRelationshipRole ?: false
        }
    }.map { it.person }

/**
 * True only for child, dependent, spouse and relative roles; every other role subtype gives false.
 */
val CDMRelationshipRole.isCarerRelationshipRole: Boolean
    get() = when (this) {
        is CDMChildRelationshipRole,
        is CDMDependentRelationshipRole,
        is CDMSpouseRelationshipRole,
        is CDMRelativeRelationshipRole -> true

        else -> false
    }

/**
 * Whether or not this [CDMPerson] has role [CDMHealthCareProvider]
 */
val CDMPerson.isClinician: Boolean
    get() = personRoles?.any { it.getValue() is CDMHealthCareProvider } ?: false

/**
 * Whether or not this [CDMPerson] has role [CDMCIRecipient] or [CDMCICandidate]
 */
val CDMPerson.isRecipient: Boolean
    get() = personRoles?.any { it.getValue() is CDMCIRecipient || it.getValue() is CDMCICandidate } ?: false

/**
 * Zero-pads the year to four digits and the month and day to two, so year 987, month 3, day 7
 * gives "0987-03-07".
 */
fun DateOfBirth.toCdmString(): String = "%04d-%02d-%02d".format(year, month, day)
