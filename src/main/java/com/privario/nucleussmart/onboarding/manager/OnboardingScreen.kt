/*
 * Names each onboarding step a resolver can return; COMPLETE means none remain.
 */
package com.privario.nucleussmart.onboarding.manager

// In order
enum class OnboardingScreen {
    WELCOME_TOUR,
    LOGIN,
    CONNECTING_PRIVARIO,
    PAIRING,
    PPT,
    ACCOUNT_UPLIFT,
    DATA_SYNC_CONSENT,
    SYSTEM_SOUNDS,
    AUDIO_STREAMING,
    COMPLETE
}
