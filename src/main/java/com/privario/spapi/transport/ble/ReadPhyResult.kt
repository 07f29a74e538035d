/*
 * Holds the transmit and receive PHY reported by one PHY read.
 */
package com.privario.spapi.transport.ble

import com.privario.lego.compattooth.CompatBluetoothDevice.Phy

internal data class ReadPhyResult(val txPhy: Phy, val rxPhy: Phy)
