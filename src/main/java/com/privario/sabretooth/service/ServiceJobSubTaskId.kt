package com.privario.sabretooth.service

import androidx.annotation.IntRange

import kotlin.jvm.JvmInline

/**
 * Service Job Sub Task ID is a unique identitifer of a job instance for a [ServiceJobBaseId].
 *
 * This allows for multiple instances of the same task to be defined.
 */
@JvmInline
value class ServiceJobSubTaskId(@IntRange(0x0000, 0x007F) val value: Byte) {

    /**
     * Only the low 8 bits are kept, so 0x80 becomes -128 and 0x100 becomes 0; callers must stay in
     * range.
     */
    constructor(value: Int) : this(value.toByte())

    /**
     * Sign-extends: a stored byte of -1 gives -1, not 255.
     */
    fun toInt(): Int = value.toInt()
}
