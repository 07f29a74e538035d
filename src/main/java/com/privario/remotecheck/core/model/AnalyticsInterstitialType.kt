/*
 * Names the interstitial screens reported to analytics; the descriptions are free-form phrases,
 * several using ATT/DTT labels, unlike the camel-case screen enums.
 */
package com.privario.remotecheck.core.model

/**
 * Analytics Interstitial Type
 */
enum class AnalyticsInterstitialType(val description: String) {
    PHOTO_SWITCH_SIDE("Photo switch side"),
    AUDIOMETRY_SWITCH_SIDE("ATT/DTT switch side"),
    BEGIN_AUDIOMETRY_TEST("begin ATT/DTT test"),
    READY_TO_CONTINUE("ATT/DTT ready to continue"),
    HALFWAY_IN_DTT("halfway in DTT"),
    INCONSISTENT_TRY_AGAIN("inconsistent, try again"),
    PUT_BACK_HEARING_DEVICE("put back hearing device"),
    PRACTICE_FAILED_DTT("DTT practice failed")
}
