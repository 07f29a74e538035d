package com.privario.nucleussmart.welcome.ui.activity

import android.os.Bundle
import com.privario.nucleussmart.welcome.ui.fragment.WelcomeFragmentPage
import com.privario.nucleussmart.welcome.ui.fragment.WelcomeRoot
import com.privario.sabretooth.ui.activity.BaseActivity
import com.privario.sabretooth.util.pushFragment

/**
 * Hosts the welcome tour, opened on its first page.
 */
class WelcomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.privario.nucleussmart.welcome.R.layout.activity_onboarding_container)

        // After a recreation the fragment manager restores the tour itself.
        if (savedInstanceState == null) {
            pushFragment(WelcomeRoot.newInstance(WelcomeFragmentPage.WELCOME.adjustedOrdinal), addToBackStack = false, animate = false)
        }
    }
}
