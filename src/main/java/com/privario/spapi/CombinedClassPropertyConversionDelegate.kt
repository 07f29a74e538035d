/*
 * Property delegate that reads and writes a member, named after the delegated property, on
 * whichever versioned value a CombinedClassValue holds, and falls back to default when the read
 * finds nothing usable.
 */
package com.privario.spapi

import com.privario.spapi.`val`.ClassValue
import com.privario.spapi.`val`.SpapiValue
import kotlin.reflect.KProperty

class CombinedClassPropertyConversionDelegate<T: SpapiValue<*>, V1: ClassValue, V2: ClassValue, V3: ClassValue>(val default: T? = null) {
    @Suppress("UNCHECKED_CAST")
    operator fun getValue(ref: CombinedClassValue<V1, V2, V3>, property: KProperty<*>) =
            when {
                // The first non-null slot wins, in the order v1Val, v2Val, v3Val; a member that is
                // missing or not of type T becomes null through as?, so default is returned.
                ref.v1Val != null -> ref.v1Val.getMemberValue(property.name) as? T
                ref.v2Val != null -> ref.v2Val.getMemberValue(property.name) as? T
                ref.v3Val != null -> ref.v3Val.getMemberValue(property.name) as? T
                else -> throw RuntimeException("Invalid combined value!")
            } ?: default

    /**
     * Writes go to every non-null slot, not just the first.
     */
    operator fun setValue(ref: CombinedClassValue<V1, V2, V3>, property: KProperty<*>, value: T?) {
        ref.v1Val?.setMemberValue(property.name, value)
        ref.v2Val?.setMemberValue(property.name, value)
        ref.v3Val?.setMemberValue(property.name, value)
    }
}
