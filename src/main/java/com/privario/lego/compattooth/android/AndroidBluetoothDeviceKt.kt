/*
 * Maps the integer constants the platform reports for bond state and PHY onto the compat enums,
 * sending any other value to UNKNOWN.
 */
@file:JvmName("AndroidBluetoothDeviceKt")

package com.privario.lego.compattooth.android

import android.bluetooth.BluetoothDevice

import com.privario.lego.compattooth.CompatBluetoothDevice
import com.privario.lego.compattooth.CompatBluetoothDevice.BondState

/**
 * Converts an integer bond state from Android into the equivalent compat [BondState]
 */
internal fun Int.toBondState() = when (this) {
    BluetoothDevice.BOND_NONE -> BondState.NONE
    BluetoothDevice.BOND_BONDING -> BondState.BONDING
    BluetoothDevice.BOND_BONDED -> BondState.BONDED
    else -> BondState.UNKNOWN
}

/**
 * Example: PHY_LE_2M becomes Phy.LE_2M, and any integer other than the three LE PHY constants
 * becomes UNKNOWN.
 */
internal fun Int.toPhy() = when (this) {
    BluetoothDevice.PHY_LE_1M -> CompatBluetoothDevice.Phy.LE_1M
    BluetoothDevice.PHY_LE_2M -> CompatBluetoothDevice.Phy.LE_2M
    BluetoothDevice.PHY_LE_CODED -> CompatBluetoothDevice.Phy.CODED
    else -> CompatBluetoothDevice.Phy.UNKNOWN
}
