package com.privario.cds

import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMPersonRef
import com.privario.cdm.CDMRootIdentifier

/**
 * A complete patient identifier view.
 * A person and all of the root ids of the person reference records
 * that should be matched to this person (i.e. aliases).
 *
 * A person has a core [rootId] for consistently associating CDS data entities,
 * then a set of [aliases] captures the different patient identifiers that
 * may exist when this person is detached, accessing the same device, etc.
 *
 * [allIds] combines the aliases with the core [rootId].
 */
data class MegaPerson(val rootId: CDMRootIdentifier<CDMPerson>,
                      val aliases: Set<CDMRootIdentifier<CDMPersonRef>>) {

    /**
     * All identifiers including the [rootId].
     */
    val allIds: Set<CDMRootIdentifier<CDMPerson>>
        get() = aliases + rootId
}
