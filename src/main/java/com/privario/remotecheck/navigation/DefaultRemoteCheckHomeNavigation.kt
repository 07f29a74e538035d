/*
 * Routes a fragment's home-screen navigation events. Exits and the counselling handoff act on the
 * host activity, while data-sync status and data-sharing intro and consent screens are shown as
 * child fragments. Results from those overlays are passed up to the parent fragment when it
 * implements the matching listener. Every method is a default extension on Fragment, so the
 * receiver is whichever fragment calls it, and the parent clears the overlays with
 * onCloseOverlayScreens.
 */
package com.privario.remotecheck.navigation

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecheck.R
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecheck.home.navigation.DataSharingConsentListener
import com.privario.remotecheck.home.navigation.DataSyncStatusListener
import com.privario.remotecheck.home.navigation.RemoteCheckHomeNavigation
import com.privario.remotecheck.home.ui.fragment.DataSharingConsentFragment
import com.privario.remotecheck.home.ui.fragment.DataSharingIntroFragment
import com.privario.remotecheck.home.ui.fragment.DataSyncStatusFragment
import com.privario.remotecheck.payments.ui.fragment.PaymentDetailsFragment
import com.privario.remotecheck.progress.ui.fragment.RemoteCheckProgressFragment
import com.privario.remotecounselling.ui.activity.RemoteCounsellingActivity

/**
 * Implementation of the [RemoteCheckHomeNavigation] interface that utilizes the child-fragment
 * manager.
 */
internal interface DefaultRemoteCheckHomeNavigation : RemoteCheckHomeNavigation {

    override fun Fragment.onHomeExit() {
        requireActivity().finish()
    }

    override fun Fragment.onHomeOpenConversation(checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>) {
        val activity = requireActivity()
        activity.startActivity(RemoteCounsellingActivity.newIntent(activity, checkRequestId))
        // Finishing after starting the counselling activity drops this screen from the back stack,
        // so leaving counselling does not return to home.
        activity.finish()
    }

    override fun Fragment.onHomeSetupToolbarNavigation(toolbar: Toolbar) {
        // Do nothing.
    }

    override fun Fragment.onHomeShowPaymentDetails() {
        navigateToFragment(PaymentDetailsFragment.newInstance())
    }

    override fun Fragment.onShowDataSyncStatus() {
        replaceChildFragment(DataSyncStatusFragment.newInstance())
    }

    override fun Fragment.onDataSyncEnabled() {
        // requireParentFragment throws IllegalStateException when the receiver has no parent
        // fragment, and a parent that is not a DataSyncStatusListener is silently ignored.
        val fragment = requireParentFragment()
        when (fragment) {
            is DataSyncStatusListener -> fragment.onDataSyncEnabled()
        }
    }

    override fun Fragment.onIntroduceDataSharing(clinicId: String, clinicName: String) {
        replaceChildFragment(DataSharingIntroFragment.newInstance(clinicId, clinicName))
    }

    override fun Fragment.onDataSharingConsentGiven(clinicId: String) {
        val fragment = requireParentFragment()
        when (fragment) {
            is DataSharingConsentListener -> fragment.onDataSharingConsentGiven(clinicId)
        }
    }

    override fun Fragment.onDataSharingIntroNext(clinicId: String, clinicName: String) {
        // Intro and consent screens report back the same way, so the parent decides what to show
        // next.
        val fragment = requireParentFragment()
        when (fragment) {
            is DataSharingConsentListener -> fragment.onDataSharingConsentRequest(clinicId, clinicName)
        }
    }

    override fun Fragment.onRequestDataSharing(clinicId: String, clinicName: String) {
        replaceChildFragment(DataSharingConsentFragment.newInstance(clinicId, clinicName))
    }

    override fun Fragment.onCloseOverlayScreens() {
        val transaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        // All current children are removed in one transaction, so every overlay fades out
        // together; with no children an empty transaction is committed.
        childFragmentManager.fragments.forEach { transaction.remove(it) }
        // This allows committing after the host has saved its state, but the removal may be lost
        // if that state is later restored.
        transaction.commitAllowingStateLoss()
    }

    override fun Fragment.onContinue() {
        navigateToFragment(RemoteCheckProgressFragment.newInstance())
    }

    /**
     * Behaves the same as onContinue and opens the progress screen.
     */
    override fun Fragment.onGetStarted() {
        navigateToFragment(RemoteCheckProgressFragment.newInstance())
    }
}
