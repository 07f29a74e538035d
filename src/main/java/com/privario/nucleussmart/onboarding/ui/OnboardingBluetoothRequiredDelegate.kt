/*
 * Reacts to Bluetooth being switched off or on during onboarding. When it goes off, the host
 * activity shows the onboarding Bluetooth-disabled error screen. When it comes back on, that error
 * screen is popped from the back stack. The injected presenter is handed straight to the
 * superclass.
 */
package com.privario.nucleussmart.onboarding.ui

import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
import com.privario.nucleussmart.onboarding.ui.fragment.OnboardingErrorFragment
import com.privario.nucleussmart.onboarding.util.showOnboardingBluetoothDisabledErrorFragment
import com.privario.sabretooth.connection.BluetoothRequired.Presenter
import com.privario.sabretooth.connection.BluetoothRequired.View
import com.privario.sabretooth.util.BluetoothRequiredDelegate
import javax.inject.Inject

/**
 * Onboarding's bluetooth required activity delegate.
 *
 * @param [presenter] The bluetooth required presenter.
 */
class OnboardingBluetoothRequiredDelegate @Inject constructor(
    presenter: Presenter<View>
) : BluetoothRequiredDelegate<View>(presenter) {

    override fun onBluetoothEnabledStateChanged(enabled: Boolean) {
        if (!enabled) {
            activity?.showOnboardingBluetoothDisabledErrorFragment()
        } else {
            activity?.run {
                // Popping the back stack after the activity's state is saved would throw
                // IllegalStateException. If Bluetooth comes back while the activity is stopped,
                // the error screen stays in place.
                if (!supportFragmentManager.isStateSaved) {
                    // Pops the entry named after OnboardingErrorFragment together with everything
                    // above it. If no entry has that name, nothing is popped.
                    supportFragmentManager.popBackStack(
                        OnboardingErrorFragment::class.java.simpleName,
                        POP_BACK_STACK_INCLUSIVE
                    )
                }
            }
        }
    }
}
