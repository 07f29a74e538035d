package com.privario.spapi

import com.privario.spapi.`val`.ClassValue
import com.privario.spapi.`val`.SpapiValue
import kotlin.reflect.KProperty

/**
 * Property delegate over a combined value: the first non-null version wins on read, and default
 * covers a missing or mistyped member.
 */
class CombinedClassPropertyDelegate<T: SpapiValue<*>, V1: ClassValue, V2: ClassValue, V3: ClassValue>(val default: T? = null) {
    @Suppress("UNCHECKED_CAST")
    operator fun getValue(ref: CombinedClassValue<V1, V2, V3>, property: KProperty<*>) =
            when {
                ref.v1Val != null -> ref.v1Val.getMemberValue(property.name) as? T
                ref.v2Val != null -> ref.v2Val.getMemberValue(property.name) as? T
                ref.v3Val != null -> ref.v3Val.getMemberValue(property.name) as? T
                else -> throw RuntimeException("Invalid combined value!")
            } ?: default

    /**
     * Each version that is set gets the same value.
     */
    operator fun setValue(ref: CombinedClassValue<V1, V2, V3>, property: KProperty<*>, value: T?) {
        ref.v1Val?.setMemberValue(property.name, value)
        ref.v2Val?.setMemberValue(property.name, value)
        ref.v3Val?.setMemberValue(property.name, value)
    }
}
