/*
 * Decides whether two nullable audio inputs match: the identifier and device model must be equal,
 * and then either the types are equal or both are broadcast kinds.
 */
package com.privario.nucleussmart.controls.model

import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal

/**
 * Two nulls match, since every safe call then yields null on both sides.
 */
fun AudioInputVal?.compareWith(other: AudioInputVal?): Boolean =
    if (this?.identifier == other?.identifier && this?.deviceModel == other?.deviceModel) {
        if (this?.audioInputType == other?.audioInputType) {
            true
        } else {
            val typeEnum = this?.audioInputType?.get()
            val otherTypeEnum = other?.audioInputType?.get()

            // A slot 1 stream and a slot 3 stream match here.
            if (typeEnum != null && typeEnum.isBroadcast() && otherTypeEnum != null && otherTypeEnum.isBroadcast()) {
                true
            } else {
                false
            }
        }
    } else {
        false
    }

private fun AudioInputTypeVal.Enum.isBroadcast(): Boolean =
        this == AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_1
                || this == AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_2
                || this == AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_3
                || this == AudioInputTypeVal.Enum.BLUETOOTH_BRIDGE
