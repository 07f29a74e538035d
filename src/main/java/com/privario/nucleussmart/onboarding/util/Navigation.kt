/*
 * Tags an Intent with an onboarding flag, which reads as false when the extra is absent.
 */
package com.privario.nucleussmart.onboarding.util

import android.app.Activity
import android.content.Intent

private const val EXTRA_IS_ONBOARDING = "EXTRA_IS_ONBOARDING"

private val Intent.hasOnboardingSet: Boolean
    get() = hasExtra(EXTRA_IS_ONBOARDING)

val Intent.isOnboarding: Boolean
    get() = getBooleanExtra(EXTRA_IS_ONBOARDING, false)

fun Intent.setOnboarding(isOnboarding: Boolean): Intent = putExtra(EXTRA_IS_ONBOARDING, isOnboarding)

fun Activity.startOnboardingActivity(intent: Intent) {
    // Sets the flag to true only when it is absent, so an explicit false is kept.
    startActivity(if (!intent.hasOnboardingSet) intent.setOnboarding(true) else intent)
}
