package com.privario.nucleussmart.pairing.ui.activity

import android.os.Bundle
import com.privario.nucleussmart.core.navigate
import com.privario.nucleussmart.onboarding.screen.OnboardingError
import com.privario.nucleussmart.onboarding.ui.fragment.OnboardingErrorFragment
import com.privario.nucleussmart.onboarding.util.showOnboardingBluetoothDisabledErrorFragment
import com.privario.nucleussmart.pairing.R
import com.privario.nucleussmart.pairing.screen.PairingError
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTestContainer
import com.privario.nucleussmart.pairing.screen.toType
import com.privario.nucleussmart.pairing.ui.fragment.PhysicalPresenceTestFragment
import com.privario.nucleussmart.pairing.util.getComponent
import com.privario.sabretooth.ui.activity.BaseMvpActivity
import com.privario.sabretooth.util.popFragment
import com.privario.sabretooth.util.pushFragment

/**
 * Physical presence test: the user proves the paired processors are theirs. Errors show the
 * onboarding error page; "try again" starts the test anew.
 */
class PhysicalPresenceTestActivity :
    BaseMvpActivity<PhysicalPresenceTestContainer.View, PhysicalPresenceTestContainer.Presenter>(),
    PhysicalPresenceTestContainer.View,
    PhysicalPresenceTestFragment.EventListener,
    OnboardingErrorFragment.EventListener {

    override fun createPresenter(): PhysicalPresenceTestContainer.Presenter =
        getComponent().physicalPresenceTestContainerPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding_container)

        if (savedInstanceState == null) {
            showTest()
        }
    }

    private fun showTest() {
        pushFragment(PhysicalPresenceTestFragment.newInstance(), addToBackStack = false, animate = false)
    }

    override fun onShowBluetoothDisabledError() {
        showOnboardingBluetoothDisabledErrorFragment()
    }

    override fun onCloseError(type: OnboardingError.Type) {
        popFragment<OnboardingErrorFragment>()
        // Bluetooth coming back only removes its error page; the other errors ended the test.
        if (type != OnboardingError.Type.BLUETOOTH_DISABLED) {
            showTest()
        }
    }

    override fun onReadyToUse() {
        navigate { onOnboardingNextStep() }
    }

    override fun onErrorOccurred(e: PairingError) {
        val errorCode = (e as? PairingError.PptError)?.errorCode
        pushFragment(OnboardingErrorFragment.newInstance(e.locus, e.toType(), errorCode, e.showButtonAsContinue))
    }

    /**
     * The test runs on processors already paired, so going back to them means the next
     * onboarding step again.
     */
    override fun onShowConnectedDevices(pptRequired: Boolean) {
        navigate { onOnboardingNextStep() }
    }

    override fun onConnectionsFailed() {
        navigate { onOnboardingNextStep() }
    }
}
