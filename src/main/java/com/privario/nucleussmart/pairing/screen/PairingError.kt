/*
 * Pairing failures form a closed hierarchy. Each carries the Locus where it happened and a mutable
 * flag, false by default, for showing the button as continue. PptError adds an optional error
 * code, which only Unknown sets. Only Disconnection and ProcessorConnectionError let callers
 * choose the flag at construction.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen

sealed class PairingError(
    val locus: Locus,
    var showButtonAsContinue: Boolean = false
) : Screen.Error() {

    sealed class PptError(
        locus: Locus,
        showButtonAsContinue: Boolean = false,
        val errorCode: String? = null
    ) : PairingError(locus, showButtonAsContinue) {

        class Network(locus: Locus) : PptError(locus)

        class KeyExchange(locus: Locus) : PptError(locus)

        class PptTimeout(locus: Locus) : PptError(locus)

        class Disconnection(locus: Locus, showButtonAsContinue: Boolean) :
            PptError(locus, showButtonAsContinue)

        class Unknown(locus: Locus, errorCode: String) : PptError(locus, false, errorCode)

    }

    class ProcessorConnectionError(
        locus: Locus, showButtonAsContinue: Boolean = false
    ) : PairingError(locus, showButtonAsContinue)

    class BluetoothDisabledError(locus: Locus) : PairingError(locus)
}
