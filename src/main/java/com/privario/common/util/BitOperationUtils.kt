package com.privario.common.util

/**
 * Bit mask helpers on int state fields.
 */
object BitOperationUtils {

    /** Whether every bit of [mask] is set in [value]. */
    @JvmStatic
    fun isMaskSet(value: Int, mask: Int): Boolean = value and mask == mask

    /** [value] with the bits of [mask] set. */
    @JvmStatic
    fun setMask(value: Int, mask: Int): Int = value or mask

    /** [value] with the bits of [mask] cleared. */
    @JvmStatic
    fun unsetMask(value: Int, mask: Int): Int = value and mask.inv()
}
