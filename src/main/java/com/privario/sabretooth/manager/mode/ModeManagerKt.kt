@file:JvmName("ModeManagerKt")

package com.privario.sabretooth.manager.mode

import com.privario.spapi.`val`.Mode1Val

/**
 * Maps the request [Input] to an `SPVal`
 */
val Input.spMode: Mode1Val.Enum?
    get() = when (this) {
        is Input.Cancel -> null
        is Input.Normal -> Mode1Val.Enum.NORMAL
        is Input.Audiometry -> Mode1Val.Enum.AUDIOMETRY
    }
