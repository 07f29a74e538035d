/*
 * Pushes the onboarding error screen when Bluetooth is off or the network times out. Both cases
 * use the left locus and the same push flag.
 */
package com.privario.nucleussmart.onboarding.util

import androidx.fragment.app.FragmentActivity

import com.privario.nucleussmart.onboarding.R
import com.privario.nucleussmart.onboarding.screen.OnboardingError
import com.privario.nucleussmart.onboarding.ui.fragment.OnboardingErrorFragment
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.pushFragment

fun FragmentActivity.showOnboardingBluetoothDisabledErrorFragment() {
    pushFragment(
        OnboardingErrorFragment
            .newInstance(
                locus = Locus.LEFT,
                type = OnboardingError.Type.BLUETOOTH_DISABLED,
                errorCode = getString(R.string.ppt_error_code_bluetooth_disabled)
            ),
        true
    )
}

/**
 * Unlike the Bluetooth case, no error code is passed here, so the error fragment receives null.
 */
fun FragmentActivity.showOnboardingNetworkTimeoutErrorFragment() {
    pushFragment(
        OnboardingErrorFragment
            .newInstance(locus = Locus.LEFT, type = OnboardingError.Type.NETWORK_TIME_OUT, errorCode = null),
        true
    )
}
