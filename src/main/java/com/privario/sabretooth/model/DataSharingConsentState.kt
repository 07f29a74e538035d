/*
 * The states a data-sharing consent request can be in.
 */
package com.privario.sabretooth.model

enum class DataSharingConsentState {
    REQUESTED,
    GIVEN,
    DENIED
}
