package com.privario.sabretooth.service

import androidx.annotation.IntRange

import kotlin.jvm.JvmInline

/**
 * Service Job ID formed by a [ServiceJobBaseId] and [ServiceJobSubTaskId].
 */
@JvmInline
value class ServiceJobId(@IntRange(0x0000, 0x7FFF) val value: Int) {

    /**
     * Create a service job id by joining a [baseId] and [jobSubTaskId]
     */
    constructor(baseId: ServiceJobBaseId, jobSubTaskId: ServiceJobSubTaskId) :
            this((baseId.value.toInt() shl 8) xor jobSubTaskId.toInt())

    /**
     * Base component of the job id.
     */
    val baseId: ServiceJobBaseId
        get() = ServiceJobBaseId(value shr 8)

    /**
     * Sub Task id component of the job id.
     */
    val subTaskId: ServiceJobSubTaskId
        get() = ServiceJobSubTaskId(value and 0x00FF)
}
