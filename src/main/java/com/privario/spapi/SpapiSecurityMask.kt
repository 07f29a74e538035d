package com.privario.spapi

import com.google.gson.annotations.SerializedName
import kotlin.reflect.KProperty

/**
 * Mutable wrapper for values of the Security Mask used by SPAPI
 */
class SpapiSecurityMask() {

    /**
     * Maps one Boolean property onto a single bit of the backing value, so every named flag reads
     * and writes the same Long.
     */
    class BitfieldPropertyDelegate(private val bit: SpapiSecurityMaskBit) {
        operator fun getValue(ref: SpapiSecurityMask, property: KProperty<*>): Boolean {
            return bit.isSetIn(ref.value)
        }

        operator fun setValue(ref: SpapiSecurityMask, property: KProperty<*>, value: Boolean) {
            ref.value = bit.setIn(ref.value, value)
        }
    }

    constructor(
        basic: Boolean = false,
        measurement: Boolean = false,
        firmwareUpdate: Boolean = false,
        stimcon: Boolean = false,
        wirelessFitting: Boolean = false,
        clinicalSetting: Boolean = false
    ) : this() {
        // Each assignment sets or clears its bit on a value that starts at 0, so false arguments
        // leave their bits clear.
        this.basic = basic
        this.measurement = measurement
        this.firmwareUpdate = firmwareUpdate
        this.stimcon = stimcon
        this.wirelessFitting = wirelessFitting
        this.clinicalSetting = clinicalSetting
    }

    /**
     * Bits outside the six named flags are kept as given and still count in equals, has and
     * asLong.
     */
    constructor(value: Long) : this() {
        this.value = value
    }

    /**
     * Only this Long is serialized by Gson; the flag properties have no fields of their own.
     */
    @SerializedName("value")
    private var value: Long = 0

    var basic by BitfieldPropertyDelegate(SpapiSecurityMaskBit.BASIC)

    var measurement by BitfieldPropertyDelegate(SpapiSecurityMaskBit.MEASUREMENT)

    var firmwareUpdate by BitfieldPropertyDelegate(SpapiSecurityMaskBit.FIRMWARE_UPDATE)

    var stimcon by BitfieldPropertyDelegate(SpapiSecurityMaskBit.STIMCON)

    var wirelessFitting by BitfieldPropertyDelegate(SpapiSecurityMaskBit.WIRELESS_FITTING)

    var clinicalSetting by BitfieldPropertyDelegate(SpapiSecurityMaskBit.CLINICAL_SETTING)

    /**
     * Returns this security mask as a long value
     */
    fun asLong(): Long {
        return value
    }

    override fun equals(other: Any?): Boolean {
        return other is SpapiSecurityMask && other.value == value
    }

    /**
     * Returns true if this security mask has the same bits set as the given [securityMask]
     * Note that if this mask has other bits set, or if the given [securityMask] has no bits set,
     * this will still return true
     */
    fun has(securityMask: SpapiSecurityMask): Boolean {
        // Subset test: a mask of 0b0011 has 0b0001 and also an empty mask, but not 0b0100.
        return value and securityMask.value == securityMask.value
    }

    /**
     * Returns true if this security mask has the given bitmask [bit] set
     */
    fun hasBitmask(bit: SpapiSecurityMaskBit): Boolean {
        return bit.isSetIn(value)
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    /**
     * Sets the bit in this security mask specified by [bit] to the given [value]
     * The internal value of this mask will be modified
     */
    fun setBitmask(bit: SpapiSecurityMaskBit, value: Boolean) {
        this.value = bit.setIn(this.value, value)
    }

    /**
     * wirelessFitting and clinicalSetting are not listed, so masks differing only in those bits
     * print the same.
     */
    override fun toString(): String {
        return "SecurityMask { " +
            "basic=$basic," +
            " measurement=$measurement," +
            " firmwareUpdate=$firmwareUpdate," +
            " stimcon=$stimcon" +
            "}"
    }
}
