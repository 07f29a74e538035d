package com.privario.remotecheck.core.utils

import com.privario.remotecheck.core.model.PairedProcessor
import com.privario.sabretooth.model.Locus

/**
 * This is a convenience util that returns `true` if the list is empty or all of the items are connected.
 */
val List<PairedProcessor>.allConnected: Boolean
    get() {
        // All on an empty list is already true, so this early return changes nothing.
        if (isEmpty()) return true
        return all { it.isConnected }
    }

/**
 * True when at least one processor is not connected; an empty list gives false, so allConnected
 * and anyDisconnected are never both true.
 */
val List<PairedProcessor>.anyDisconnected: Boolean
    get() {
        // Any on an empty list is already false, so this early return changes nothing.
        if (isEmpty()) return false
        return any { !it.isConnected }
    }

/**
 * This is a convenience util to return all connected processors
 */
val List<PairedProcessor>.connected: List<PairedProcessor>
    get() = filter { it.isConnected }

/**
 * Holds exactly the items that connected leaves out, in list order.
 */
val List<PairedProcessor>.disconnected: List<PairedProcessor>
    get() = filterNot { it.isConnected }

/**
 * Convenience value that returns the left processor from the list, returns `null` if not found.
 */
val List<PairedProcessor>.left: PairedProcessor?
    get() = firstOrNull { it.locus == Locus.LEFT }

/**
 * This is a convenience util to return all of the loci from the list of processors.
 */
val List<PairedProcessor>.loci: List<Locus>
    get() = map { it.locus }

/**
 * Convenience value that returns the right processor from the list, returns `null` if not found.
 */
val List<PairedProcessor>.right: PairedProcessor?
    get() = firstOrNull { it.locus == Locus.RIGHT }

/**
 * This is a convenience util to check if the size of the list is 2, i.e. bilateral
 */
val List<PairedProcessor>.isBilateral: Boolean
    get() = size == 2
