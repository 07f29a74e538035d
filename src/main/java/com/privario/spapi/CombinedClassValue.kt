/*
 * Wraps up to three versioned ClassValue objects so callers see one value, and sends member
 * access, hashing and serialization to the first non-null slot in the order v1Val, v2Val, v3Val.
 * Subclasses supply toV1, toV2 and toV3, and the property delegates read and write through the
 * same slots.
 */
package com.privario.spapi

import com.privario.spapi.`val`.ClassValue
import com.privario.spapi.`val`.SpapiValue
import java.io.ByteArrayOutputStream

abstract class CombinedClassValue<V1: ClassValue, V2: ClassValue, V3: ClassValue>(
        val v1Val: V1? = null,
        val v2Val: V2? = null,
        val v3Val: V3? = null
): ClassValue() {

    abstract fun toV1(): V1
    abstract fun toV2(): V2
    abstract fun toV3(): V3

    /**
     * This initializer runs during construction, so an instance with all three slots null throws
     * before it can be used; for example, a value holding only v2Val reports 2.
     */
    open val version: Int = when {
        v1Val != null -> 1
        v2Val != null -> 2
        v3Val != null -> 3
        else -> throw RuntimeException("Invalid combined value")
    }

    override fun equals(other: Any?): Boolean {
        // Compares only the slot this value holds against the same slot of other, so a v2-backed
        // value never equals a v1-backed one because v2Val.equals(null) is false.
        return other is CombinedClassValue<*, *, *> && (v1Val?.equals(other.v1Val) ?: v2Val?.equals(other.v2Val) ?: v3Val!!.equals(other.v3Val))
    }

    override fun getMemberValue(name: String): SpapiValue<*>? {
        // Reads go to the first non-null slot only, unlike the delegates' setValue, which writes
        // to every non-null slot.
        return (v1Val ?: v2Val ?: v3Val ?: throw RuntimeException("Invalid combined value")).getMemberValue(name)
    }

    override fun hashCode(): Int {
        return v1Val?.hashCode() ?: v2Val?.hashCode() ?: v3Val!!.hashCode()
    }

    override fun setMemberValue(name: String, value: SpapiValue<*>?) {
        return (v1Val ?: v2Val ?: v3Val ?: throw RuntimeException("Invalid combined value")).setMemberValue(name, value)
    }

    override fun toByteArray(out: ByteArrayOutputStream): ByteArrayOutputStream =
            when {
                v1Val != null -> v1Val.toByteArray(out)
                v2Val != null -> v2Val.toByteArray(out)
                v3Val != null -> v3Val.toByteArray(out)
                else -> throw RuntimeException("Invalid combined value")
            }

    /**
     * Unlike toByteArray, which writes the held value's bytes alone, this writes the version
     * marker first, then the held value's persisted bytes into the same stream.
     */
    override fun toPersistByteArray(out: ByteArrayOutputStream): ByteArrayOutputStream {
        // The persisted form starts with the combined version marker
        out.write(version.combinedBytes())
        return when {
            v1Val != null -> v1Val.toPersistByteArray(out)
            v2Val != null -> v2Val.toPersistByteArray(out)
            v3Val != null -> v3Val.toPersistByteArray(out)
            else -> throw RuntimeException("Invalid combined value")
        }
    }
}
