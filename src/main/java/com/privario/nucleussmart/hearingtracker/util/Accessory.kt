package com.privario.nucleussmart.hearingtracker.util

import androidx.annotation.VisibleForTesting

//
// Note:  we use the term Accessory for lots of things: Accessory, Telecoil, Direct Connect and LEA Stream
//
@VisibleForTesting
enum class Accessory {
    /**
     * Entry names are listed in a fixed order; code that relies on ordinal or name breaks if they
     * are reordered or renamed.
     */
    Accessory,
    Telecoil,
    WirelessAccessory,
    BTB,
    LEAStream
}
