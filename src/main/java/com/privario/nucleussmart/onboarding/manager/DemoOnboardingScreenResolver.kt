package com.privario.nucleussmart.onboarding.manager

import io.reactivex.Single

/**
 * Always reports the onboarding as complete.
 */
class DemoOnboardingScreenResolver : OnboardingScreenResolver {
    /**
     * Emits COMPLETE immediately, so no onboarding screen is ever shown.
     */
    override fun resolveNextScreen(): Single<OnboardingScreen> = Single.just(OnboardingScreen.COMPLETE)
}
