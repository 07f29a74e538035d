/*
 * Lists error states, several paired with a resolved or enabled counterpart, plus UNKNOWN.
 */
package com.privario.nucleussmart.core.model

enum class ErrorState {
    REQUIRES_ATLAS_LOGIN,
    REQUIRES_ATLAS_LOGIN_RESOLVED,
    COULD_NOT_ESTABLISH_BOND,
    REQUIRES_NETWORK,
    NETWORK_ERROR_RESOLVED,
    KEY_EXCHANGE,
    BLUETOOTH_DISABLED,
    BLUETOOTH_REQUESTED,
    BLUETOOTH_ENABLED,
    UNKNOWN
}
