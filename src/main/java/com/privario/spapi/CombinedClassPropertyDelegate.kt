/*
 * Property delegate, for any CombinedClassValue, that reads and writes the member named after the
 * delegated property on the first non-null of v1Val, v2Val and v3Val, returning default when the
 * member is absent or of another type.
 */
package com.privario.spapi

import com.privario.spapi.`val`.SpapiValue
import kotlin.reflect.KProperty

class CombinedClassPropertyDelegate<T: SpapiValue<*>?>(val default: T? = null) {
    @Suppress("UNCHECKED_CAST")
    operator fun getValue(ref: CombinedClassValue<*, *, *>, property: KProperty<*>): T =
            (when {
                // The trailing cast to T lets a null result through when no member is found and
                // default is null, so declare T nullable in that case.
                ref.v1Val != null -> ref.v1Val.getMemberValue(property.name) as? T
                ref.v2Val != null -> ref.v2Val.getMemberValue(property.name) as? T
                ref.v3Val != null -> ref.v3Val.getMemberValue(property.name) as? T
                else -> throw RuntimeException("Invalid combined value!")
            } ?: default) as T

    operator fun setValue(ref: CombinedClassValue<*, *, *>, property: KProperty<*>, value: T) {
        ref.v1Val?.setMemberValue(property.name, value)
        ref.v2Val?.setMemberValue(property.name, value)
        ref.v3Val?.setMemberValue(property.name, value)
    }
}
