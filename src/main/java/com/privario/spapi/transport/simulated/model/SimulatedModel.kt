package com.privario.spapi.transport.simulated.model

import io.reactivex.Observable
import java.io.ByteArrayInputStream

interface SimulatedModel {
    fun findNotifier(spapiId: Int): (() -> Boolean)?
    fun findAttributeRead(spapiId: Int): (() -> Any)?
    fun findAttributeWrite(spapiId: Int): ((ByteArrayInputStream) -> Unit)?
    fun findOperationWithoutReturnValue(spapiId: Int): ((ByteArrayInputStream) -> Unit)?
    fun findOperation(spapiId: Int): ((ByteArrayInputStream) -> ByteArray)?
    fun resetToFitted() {}

    val notifications: Observable<NotifiedValue>
    fun notify(notifiedValue: NotifiedValue)

    /**
     * Runs the block with notifications off and checks on, then turns notifications back on and
     * checks off. If the block throws, the flags are still restored.
     */
    fun withoutSideEffects(block: () -> Unit) {
        notificationsEnabled = false
        checksEnabled = true
        try {
            block()
        } finally {
            checksEnabled = false
            notificationsEnabled = true
        }
    }

    var notificationsEnabled: Boolean
    var checksEnabled: Boolean
    fun tick(tickCount: Long)
}
