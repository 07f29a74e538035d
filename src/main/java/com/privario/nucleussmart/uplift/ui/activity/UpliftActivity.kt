/*
 * The activity and its presenter pass control back and forth: the presenter calls view methods
 * that push the loading, selection or recipient fragments, or move on to the next onboarding step.
 * Each fragment's listener method sends the user's answer back to the presenter. When the loading
 * step finds an uplift is required, the activity stores its results on the presenter and runs the
 * initial view again. Both the complete and the not-required outcomes end in the same onboarding
 * step.
 */
package com.privario.nucleussmart.uplift.ui.activity

import android.os.Bundle
import com.privario.cds.account.AccountUpliftDeviceData
import com.privario.cds.account.AccountUpliftInformation
import com.privario.cds.account.UserAccountInformation
import com.privario.nucleussmart.core.navigate
import com.privario.nucleussmart.uplift.R
import com.privario.nucleussmart.uplift.screen.Uplift
import com.privario.nucleussmart.uplift.ui.fragment.RecipientInformationFragment
import com.privario.nucleussmart.uplift.ui.fragment.UpliftLoadingFragment
import com.privario.nucleussmart.uplift.ui.fragment.UpliftSelectionFragment
import com.privario.nucleussmart.uplift.util.component
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.ui.activity.BaseMvpActivity
import com.privario.sabretooth.util.pushFragment

/**
 * Account uplift: links the paired processors to the account as the user's own, a cared-for
 * person's (an existing one or a new one) or a temporary helper's. Opened with the account
 * information ([EXTRA_USER_ACCOUNT_INFORMATION]) it starts at the choice; without it, it first checks
 * whether an uplift is needed.
 */
class UpliftActivity : BaseMvpActivity<Uplift.View, Uplift.Presenter>(),
    Uplift.View,
    UpliftLoadingFragment.EventListener,
    UpliftSelectionFragment.EventListener,
    RecipientInformationFragment.EventListener {

    companion object {
        const val EXTRA_USER_ACCOUNT_INFORMATION = "USER_ACCOUNT_INFORMATION"
    }

    override fun createPresenter(): Uplift.Presenter = component.upliftPresenter().apply {
        // as? gives null when the extra is absent or of another type, and the presenter then
        // starts without account information.
        userAccountInformation =
            intent.getSerializableExtra(EXTRA_USER_ACCOUNT_INFORMATION) as? UserAccountInformation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding_container)

        // Only on a fresh start, because after recreation the fragment manager restores the shown
        // fragment itself.
        if (savedInstanceState == null) {
            presenter.handleInitialView()
        }
    }

    override fun onUpliftLoading() {
        // Kept off the back stack and shown without animation, so back never returns to the
        // loading screen.
        pushFragment(UpliftLoadingFragment.newInstance(), addToBackStack = false, animate = false)
    }

    override fun onUpliftSelection(userAccountInformation: UserAccountInformation) {
        pushFragment(UpliftSelectionFragment.newInstance(userAccountInformation), addToBackStack = false)
    }

    override fun onUpliftComplete() {
        navigate { onOnboardingNextStep() }
    }

    override fun onShowCarerForNewRecipient(laterality: Laterality) {
        // The fragment only learns whether the pairing is unilateral, and any other laterality
        // passes false.
        pushFragment(RecipientInformationFragment.newInstance(laterality is Laterality.Unilateral))
    }

    override fun onUpliftNotRequired() {
        navigate { onOnboardingNextStep() }
    }

    override fun onUpliftRequired(
        userAccountInformation: UserAccountInformation,
        deviceDataList: List<AccountUpliftDeviceData>
    ) {
        // Both fields are set before handleInitialView runs again, so this second pass has the
        // account information and device data that the first pass lacked.
        presenter.userAccountInformation = userAccountInformation
        presenter.deviceDataList = deviceDataList
        presenter.handleInitialView()
    }

    override fun onUpliftConfirmed(upliftInformation: AccountUpliftInformation) {
        // The confirmed choice from the selection fragment goes straight to the presenter.
        presenter.processAccountUplift(upliftInformation)
    }

    override fun onCarerForNewRecipient(laterality: Laterality) {
        presenter.processCarerForNewRecipient(laterality)
    }
}
