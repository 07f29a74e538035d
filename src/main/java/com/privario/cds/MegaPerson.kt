package com.privario.cds

import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMPersonRef
import com.privario.cdm.CDMRootIdentifier
import com.privario.common.util.SLog
import com.privario.sabretooth.util.semigroup.ListConcat
import com.privario.sabretooth.util.semigroup.Mapped
import io.reactivex.Maybe
import java.util.Stack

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

fun CdsInstance.getCurrentCdmPerson(): Maybe<CDMPerson> {
    return get(CdsIdentifier(context.userId), CDMPerson.SCHEMA)
}

fun CdsInstance.getMegaPerson(): Maybe<MegaPerson> = getMegaPerson(getRootPersonId())

fun CdsInstance.getMegaPerson(id: CDMRootIdentifier<out CDMPerson>): Maybe<MegaPerson> {
    return getMegaPerson(findRootPersonIdInTree(id))
}

fun CdsInstance.getRootPersonId(): Maybe<CDMRootIdentifier<CDMPerson>> {
    return if (context.isRecipient) {
        SLog.d("CDS: Current context is for recipient. Using usernamePersonId as root identifier.")
        context.usernamePersonId
            ?.let { Maybe.just(it) }
            ?: Maybe.empty()
    } else {
        SLog.d("CDS: Current context is not for recipient. Looking up root person id.")

        // Try the recipient id first, then fall back to the recipient user name id
        findRootPersonIdInTree(context.hashedRecipientId.hashed)
            .switchIfEmpty(
                findRootPersonIdInTree(context.hashedRecipientUserNameId.hashed)
            )
    }
}

/**
 * Runs blocking lookups inside fromCallable, so nothing happens until subscription; returning null
 * completes the Maybe empty.
 */
fun CdsInstance.findRootPersonIdInTree(id: CDMRootIdentifier<out CDMPerson>) : Maybe<CDMRootIdentifier<CDMPerson>> = Maybe.fromCallable<CDMRootIdentifier<CDMPerson>> {
    @Suppress("UNCHECKED_CAST")
    var nextId = id as CDMRootIdentifier<CDMPerson>

    // Follow the chain of person references up to its root, guarding against loops and overly deep chains
    val visitedIds: MutableMap<CDMRootIdentifier<CDMPerson>, Unit> = mutableMapOf()
    var depth = 0
    // Allows at most 5001 lookups; a longer chain ends in CdsMaxSearchDepthExceededException
    // rather than looping.
    while (depth <= 5000) {
        depth++
        if (visitedIds.containsKey(nextId)) {
            throw CdsException.CdsReferenceLoopException(CDMPerson.SCHEMA)
        }
        visitedIds[nextId] = Unit

        // A missing person anywhere in the chain yields an empty result, not the last id reached.
        val person = get(nextId, CDMPerson.SCHEMA).blockingGet() ?: return@fromCallable null
        if (person !is CDMPersonRef) {
            return@fromCallable person.id
        }
        // A reference with no target, or the zero identifier, is treated as the root itself.
        if (person.refPerson == null || person.refPerson == CDMRootIdentifier.zero) {
            return@fromCallable nextId
        }
        @Suppress("UNCHECKED_CAST")
        nextId = person.refPerson as CDMRootIdentifier<CDMPerson>
    }
    throw CdsException.CdsMaxSearchDepthExceededException("findRootPersonIdInTree", depth, CDMPerson.SCHEMA
    )
}

/**
 * Builds a parent-to-children map from every person reference, then gathers all references
 * reachable below the root.
 */
private fun CdsInstance.getMegaPerson(rootIdMaybe: Maybe<CDMRootIdentifier<CDMPerson>>): Maybe<MegaPerson> =
    rootIdMaybe
        .flatMap { rootId ->
            getAll(CDMPersonRef.SCHEMA)
                .map { it.refPerson to it.id }
                .toList()
                .map { alias -> MegaPerson(rootId, getAllDescendants(rootId, tree(alias))) }
                .toMaybe()
        }

private fun <Parent, Child : Parent> getAllDescendants(
    rootId: Parent,
    tree: Map<Parent, ListConcat<Child>>
): Set<Child> {
    // Iterative depth-first walk collecting every node below the root
    val nodesToVisit = Stack<Parent>().apply { push(rootId) }
    val descendants: MutableSet<Child> = mutableSetOf()

    // Visited nodes are not tracked, so a cycle among references would keep this loop running.
    while (!nodesToVisit.empty()) {
        val node = nodesToVisit.pop()
        val descendantChildren = tree[node]?.list.orEmpty()
        descendants.addAll(descendantChildren)
        descendantChildren.forEach { nodesToVisit.push(it) }
    }

    return descendants
}

private fun <Parent, Child> tree(items: List<Pair<Parent?, Child>>): Map<Parent?, ListConcat<Child>> {
    // References with a null target contribute an empty map and are dropped; children sharing a
    // target are concatenated.
    return items.fold(Mapped(emptyMap<Parent?, ListConcat<Child>>())) { m2, (key, value) ->
        Mapped(key?.let { mapOf(it to ListConcat.pure(value)) } ?: mapOf<Parent?, ListConcat<Child>>())
            .plus(m2)
    }.value
}
