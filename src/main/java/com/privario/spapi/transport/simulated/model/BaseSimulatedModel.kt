/*
 * Combines child models into one. Children added through addModel have their notifications relayed
 * through this model's notify. Each lookup by spapiId asks the children in the order they were
 * added and returns the first handler that is not null. Setting checksEnabled or
 * notificationsEnabled passes the value down to the children already added. Notifications reach
 * the subject only while notificationsEnabled is true, and it starts false.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.util.plusAssign
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.io.ByteArrayInputStream

/**
 * A [SimulatedModel] which provides basic default functionality which is common to many models.
 *
 */
abstract class BaseSimulatedModel(
        val spapiCore: SimulatedSpapiCore
) : SimulatedModel {

    val notificationSubject = PublishSubject.create<NotifiedValue>()

    private val lifetimeDisposables = CompositeDisposable()

    private val simulatedModels = mutableListOf<SimulatedModel>()

    override val notifications: Observable<NotifiedValue> = notificationSubject

    override var checksEnabled: Boolean = true
        set(value) {
            // Only children already in the list receive the value. A model added later keeps its
            // own setting until this property is set again.
            simulatedModels.forEach { it.checksEnabled = value }
            field = value
        }

    override var notificationsEnabled: Boolean = false
        set(value) {
            simulatedModels.forEach { it.notificationsEnabled = value }
            field = value
        }

    fun addModel(simulatedModel: SimulatedModel) {
        simulatedModels += simulatedModel
        // Child notifications pass through this model's notify, so they are emitted only when both
        // the child and this parent have notifications enabled.
        lifetimeDisposables += simulatedModel.notifications.subscribe { notify(it) }
    }

    override fun tick(tickCount: Long) {
        // No behavior by default
    }

    override fun findAttributeRead(spapiId: Int): (() -> Any)? {
        // When two children handle the same spapiId, the one added first wins. Every child is
        // still queried, because mapNotNull does not stop at the first match.
        return simulatedModels.mapNotNull { it.findAttributeRead(spapiId) }.firstOrNull()
    }

    override fun findAttributeWrite(spapiId: Int): ((ByteArrayInputStream) -> Unit)? {
        return simulatedModels.mapNotNull { it.findAttributeWrite(spapiId) }.firstOrNull()
    }

    override fun findNotifier(spapiId: Int): (() -> Boolean)? {
        return simulatedModels.mapNotNull { it.findNotifier(spapiId) }.firstOrNull()
    }

    override fun findOperation(spapiId: Int): ((ByteArrayInputStream) -> ByteArray)? {
        return simulatedModels.mapNotNull { it.findOperation(spapiId) }.firstOrNull()
    }

    override fun findOperationWithoutReturnValue(spapiId: Int): ((ByteArrayInputStream) -> Unit)? {
        return simulatedModels.mapNotNull { it.findOperationWithoutReturnValue(spapiId) }.firstOrNull()
    }

    override fun notify(notifiedValue: NotifiedValue) {
        if (notificationsEnabled) {
            notificationSubject.onNext(notifiedValue)
        }
    }

}
