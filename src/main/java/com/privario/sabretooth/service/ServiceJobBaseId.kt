package com.privario.sabretooth.service

import androidx.annotation.IntRange

/**
 * An id used as a first byte of a job id (job class id).
 *
 * @property value The job class id
 */
@JvmInline
public value class ServiceJobBaseId internal constructor(
    @IntRange(from = 0, to = Byte.MAX_VALUE.toLong()) public val value: Byte,
) {
    /**
     * Truncates to the low byte, so 200 becomes -56, outside the annotated 0..127 range.
     */
    public constructor(value: Int) : this(value.toByte())
}
