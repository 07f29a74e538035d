/*
 * Converts a PairingError into an OnboardingError.Type.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.nucleussmart.onboarding.screen.OnboardingError

fun PairingError.toType(): OnboardingError.Type {
    // Processor connection errors and PPT disconnections both become DISCONNECTED; network, key
    // exchange and PPT timeout errors get their own types; any other PairingError becomes
    // UNKNOWN_FAILURE.
    return when (this) {
        is PairingError.ProcessorConnectionError,
        is PairingError.PptError.Disconnection -> OnboardingError.Type.DISCONNECTED
        is PairingError.PptError.Network -> OnboardingError.Type.NETWORK_TIME_OUT
        is PairingError.PptError.KeyExchange -> OnboardingError.Type.KEY_EXCHANGE
        is PairingError.PptError.PptTimeout -> OnboardingError.Type.PPT_TIME_OUT
        else -> OnboardingError.Type.UNKNOWN_FAILURE
    }
}
