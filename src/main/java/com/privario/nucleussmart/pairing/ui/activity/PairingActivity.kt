/*
 * Drives pairing by swapping step fragments in one container. The presenter, through Pairing.View,
 * and each step fragment, through its EventListener, call back into this activity. Each callback
 * picks the next step, and showStep replaces the current one without a back stack entry. Error
 * pages are pushed on top with pushFragment's defaults and removed in onCloseError, which may
 * restart the scan. Finishing goes to the next onboarding step, or to PPT, through navigate.
 */
package com.privario.nucleussmart.pairing.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.core.navigate
import com.privario.nucleussmart.onboarding.screen.OnboardingError
import com.privario.nucleussmart.onboarding.ui.fragment.OnboardingErrorFragment
import com.privario.nucleussmart.onboarding.util.showOnboardingBluetoothDisabledErrorFragment
import com.privario.nucleussmart.pairing.R
import com.privario.nucleussmart.pairing.screen.Pairing
import com.privario.nucleussmart.pairing.screen.PairingError
import com.privario.nucleussmart.pairing.screen.toType
import com.privario.nucleussmart.pairing.ui.fragment.PairingConnectedFragment
import com.privario.nucleussmart.pairing.ui.fragment.PairingConnectionFragment
import com.privario.nucleussmart.pairing.ui.fragment.PairingDetectionFragment
import com.privario.nucleussmart.pairing.ui.fragment.PairingListFragment
import com.privario.nucleussmart.pairing.ui.fragment.PairingNotDetectedFragment
import com.privario.nucleussmart.pairing.ui.fragment.PairingPreparationFragment
import com.privario.nucleussmart.pairing.util.getComponent
import com.privario.sabretooth.ui.activity.BaseMvpActivity
import com.privario.sabretooth.util.findFragment
import com.privario.sabretooth.util.popFragment
import com.privario.sabretooth.util.pushFragment

/**
 * Pairing of the sound processors: preparation (Bluetooth, location), scan, choice of the
 * processors, connection, then the paired processors. Bluetooth turning off shows its error page
 * over the current step.
 */
class PairingActivity : BaseMvpActivity<Pairing.View, Pairing.Presenter>(),
    Pairing.View,
    PairingPreparationFragment.EventListener,
    PairingDetectionFragment.EventListener,
    PairingNotDetectedFragment.EventListener,
    PairingListFragment.EventListener,
    PairingConnectionFragment.EventListener,
    PairingConnectedFragment.EventListener,
    OnboardingErrorFragment.EventListener {

    companion object {

        /**
         * Extra key for the streaming processor count, read once in onCreate for the preparation
         * step.
         */
        private const val EXTRA_COUNT_STREAMING_ENABLED = "COUNT_STREAMING_ENABLED"

        /**
         * Opens the pairing with [intent]'s flags and extras; [countStreamingEnabled] is how many
         * processors stream audio, which the preparation asks the user to turn off.
         */
        fun startPairing(activity: Activity, intent: Intent, countStreamingEnabled: Int) {
            // setClass retargets the caller's intent while keeping its flags and extras.
            activity.startActivity(
                intent.setClass(activity, PairingActivity::class.java)
                    .putExtra(EXTRA_COUNT_STREAMING_ENABLED, countStreamingEnabled)
            )
        }
    }

    override fun createPresenter(): Pairing.Presenter = getComponent().pairingPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding_container)

        // The first step is added only on fresh creation; after recreation the fragment manager
        // brings back the current fragment.
        if (savedInstanceState == null) {
            val countStreamingEnabled = intent.getIntExtra(EXTRA_COUNT_STREAMING_ENABLED, 0)
            pushFragment(
                PairingPreparationFragment.newInstance(countStreamingEnabled),
                addToBackStack = false,
                animate = false
            )
        }
    }

    /**
     * Steps are not added to the back stack, so Back does not return to an earlier pairing step.
     */
    private fun showStep(fragment: Fragment) {
        pushFragment(fragment, addToBackStack = false)
    }

    /**
     * Called on every Bluetooth state change; only a change to off acts here, and only when no
     * error page is already showing.
     */
    override fun onBluetoothEnabledStateChanged(enabled: Boolean) {
        // The error page closes itself once Bluetooth is back (onCloseError).
        if (!enabled && findFragment<OnboardingErrorFragment>() == null) {
            showOnboardingBluetoothDisabledErrorFragment()
        }
    }

    override fun onCloseError(type: OnboardingError.Type) {
        // The error page is removed first, whatever its type.
        popFragment<OnboardingErrorFragment>()
        // Bluetooth coming back only removes its error page; after the other errors pairing
        // starts again from the scan.
        if (type != OnboardingError.Type.BLUETOOTH_DISABLED) {
            showStep(PairingDetectionFragment.newInstance())
        }
    }

    /**
     * Preparation finished: start scanning.
     */
    override fun onReadyForPairing() = showStep(PairingDetectionFragment.newInstance())

    override fun onProcessorsDetected() = showStep(PairingListFragment.newInstance())

    override fun onProcessorsNotDetected() = showStep(PairingNotDetectedFragment.newInstance())

    /**
     * Several outcomes end on the detection step: a retry here, and failed connections, rejected
     * connections and closed non-Bluetooth errors elsewhere.
     */
    override fun onTryToDetect() = showStep(PairingDetectionFragment.newInstance())

    override fun onDeviceNotDetected() = showStep(PairingNotDetectedFragment.newInstance())

    override fun onReadyToPair() = showStep(PairingConnectionFragment.newInstance())

    /**
     * The connected step is told whether PPT is required, false here and true in onPptRequired.
     */
    override fun onConnected() = showStep(PairingConnectedFragment.newInstance(pptRequired = false))

    override fun onPptRequired() = showStep(PairingConnectedFragment.newInstance(pptRequired = true))

    override fun onConnectionsFailed() = showStep(PairingDetectionFragment.newInstance())

    override fun onErrorOccurred(e: PairingError) {
        // Only PptError carries an error code; every other error passes null.
        val errorCode = (e as? PairingError.PptError)?.errorCode
        // Pushed with pushFragment's default options instead of through showStep, so onCloseError
        // finds and removes it later.
        pushFragment(OnboardingErrorFragment.newInstance(e.locus, e.toType(), errorCode, e.showButtonAsContinue))
    }

    override fun onReadyToUse() {
        // Pairing is done; the navigation moves on to the next onboarding step.
        navigate { onOnboardingNextStep() }
    }

    override fun onStartPpt() {
        // Typed as Activity so that the navigation's onPptRequired is called, not the listener
        // method of the same name above.
        val activity: Activity = this
        navigate { activity.onPptRequired() }
    }

    /**
     * Rejected connections send the user back to scanning.
     */
    override fun onConnectionsRejected() = showStep(PairingDetectionFragment.newInstance())
}
