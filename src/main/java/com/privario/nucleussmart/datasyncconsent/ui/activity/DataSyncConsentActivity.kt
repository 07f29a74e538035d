package com.privario.nucleussmart.datasyncconsent.ui.activity

import android.os.Bundle
import com.privario.nucleussmart.core.navigate
import com.privario.nucleussmart.datasyncconsent.screen.OnboardingDataSync
import com.privario.nucleussmart.datasyncconsent.ui.fragment.DataSyncConsentFragment
import com.privario.nucleussmart.datasyncconsent.util.component
import com.privario.nucleussmart.sharedresources.R
import com.privario.sabretooth.ui.activity.BaseMvpActivity
import com.privario.sabretooth.util.pushFragment

/**
 * Data sync consent step: reads the account and its consent, then asks for consent, or only
 * reminds a carer that it is already given. Without a store or account it moves on, and the
 * onboarding resolver asks again later.
 */
class DataSyncConsentActivity : BaseMvpActivity<OnboardingDataSync.View, OnboardingDataSync.Presenter>(),
    OnboardingDataSync.View,
    DataSyncConsentFragment.EventListener {

    override fun createPresenter(): OnboardingDataSync.Presenter = component.onboardingDataSyncPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding_container)
    }

    private fun showConsent(dataSyncEnabled: Boolean) {
        // The presenter answers on every start; the consent page already shown stays.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            pushFragment(DataSyncConsentFragment.newInstance(dataSyncEnabled), addToBackStack = false, animate = false)
        }
    }

    override fun onPromptForDataSyncConsent() = showConsent(dataSyncEnabled = false)

    override fun onDataSyncAlreadyEnabled() = showConsent(dataSyncEnabled = true)

    override fun onConsentCompleted() {
        navigate { onOnboardingNextStep() }
    }

    override fun onDataSyncConsentCompleted() = onConsentCompleted()
}
