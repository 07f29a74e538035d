package com.privario.lego.compattooth

/**
 * Interface for HearingAidProfile class that implements the Compat Bluetooth profile interface
 */
internal interface CompatHearingAidProfile : CompatBluetoothProfile
