/*
 * Three singleton analytics events, sealed so a when over them needs no else branch.
 */
package com.privario.spapi

sealed class ForcedDHKEAnalyticsEvent : SpapiClientAnalyticsEvent() {
    object CryptoError : ForcedDHKEAnalyticsEvent()
    object PptVerifyFailed : ForcedDHKEAnalyticsEvent()
    object CouldNotUseSessionKey : ForcedDHKEAnalyticsEvent()
}
