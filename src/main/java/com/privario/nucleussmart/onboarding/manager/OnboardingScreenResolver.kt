package com.privario.nucleussmart.onboarding.manager

import io.reactivex.Single

/**
 * Resolver to work out the next step that is needed to continue the onboarding process.
 */
interface OnboardingScreenResolver {
    /**
     * Emits one screen; COMPLETE means nothing is left to show.
     */
    fun resolveNextScreen(): Single<OnboardingScreen>
}
