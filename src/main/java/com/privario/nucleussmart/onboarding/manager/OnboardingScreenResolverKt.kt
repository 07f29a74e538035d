/*
 * Flags which onboarding screens need internet access.
 */
@file:JvmName("OnboardingScreenResolverKt")

package com.privario.nucleussmart.onboarding.manager

/**
 * The when has no else branch, so a new OnboardingScreen constant won't compile until it is listed
 * here.
 */
val OnboardingScreen.requiresInternet: Boolean get() = when (this) {
    OnboardingScreen.WELCOME_TOUR,
    OnboardingScreen.LOGIN,
    OnboardingScreen.CONNECTING_PRIVARIO,
    OnboardingScreen.PAIRING,
    OnboardingScreen.PPT,
    OnboardingScreen.SYSTEM_SOUNDS,
    OnboardingScreen.AUDIO_STREAMING,
    OnboardingScreen.COMPLETE -> false

    OnboardingScreen.ACCOUNT_UPLIFT,
    OnboardingScreen.DATA_SYNC_CONSENT -> true
}
