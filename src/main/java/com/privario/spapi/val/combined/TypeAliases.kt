/*
 * Extension property that is true when a BacklinkAudioState2Val holds any of its three unsupported
 * enum states.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.`val`.BacklinkAudioState2Val

val BacklinkAudioState2Val.isUnsupported: Boolean
    get() = this.`is`(BacklinkAudioState2Val.Enum.UNSUPPORTED) ||
            this.`is`(BacklinkAudioState2Val.Enum.UNSUPPORTED_REQUIRES_RECONNECTION) ||
            this.`is`(BacklinkAudioState2Val.Enum.UNSUPPORTED_VALUE)
