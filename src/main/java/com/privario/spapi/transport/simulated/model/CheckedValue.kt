/*
 * Property delegate that reads through getter and writes through setter. A write goes through only
 * when the owning model has checks disabled or checkProvider returns true. Otherwise the
 * assignment is dropped silently.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.SpapiValue
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A value which inhibits changes to itself if a check fails.
 *
 */
internal class CheckedValue<R : SimulatedModel, T : SpapiValue<*>>(
        val checkProvider: () -> Boolean,
        val getter: () -> T,
        val setter: (T) -> Unit
) : ReadWriteProperty<R, T> {

    override fun getValue(
            thisRef: R,
            property: KProperty<*>
    ): T = getter()

    override fun setValue(
            thisRef: R,
            property: KProperty<*>,
            value: T
    ) {
        // While checks are disabled, the || short-circuits, so checkProvider is not called at all.
        if (!thisRef.checksEnabled || checkProvider()) {
            setter(value)
        }
    }

}
