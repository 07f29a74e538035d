/*
 * Property delegate that stores a value. On each assignment it hands the owner's notify a
 * NotifiedValue tagged with spapiId, and the owner decides whether to emit it.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.SpapiValue
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A value which issues notifications when it is set.
 *
 */
internal class NotifiableSpapiValue<R : SimulatedModel, T : SpapiValue<*>>(
        var value: T,
        val spapiId: Int,
        val notifyUnchangedValues: Boolean = true
) : ReadWriteProperty<R, T> {

    override fun getValue(
            thisRef: R,
            property: KProperty<*>
    ): T = value

    override fun setValue(
            thisRef: R,
            property: KProperty<*>,
            newValue: T
    ) {
        val currentValue = this.value
        this.value = newValue
        // If notifyUnchangedValues is false, a value equal to the current one is stored but not
        // notified. By default every assignment notifies.
        if (notifyUnchangedValues || currentValue != newValue) {
            thisRef.notify(NotifiedValue(spapiId, newValue))
        }
    }

}
