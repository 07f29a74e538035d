/*
 * Shows SetupCompletedFragment in the onboarding container. When the fragment reports
 * onSetupCompleted, the activity navigates with onSetupCompletedHome.
 */
package com.privario.nucleussmart.streamingsetup.ui.activity

import android.os.Bundle
import com.privario.nucleussmart.core.navigate
import com.privario.nucleussmart.streamingsetup.R
import com.privario.nucleussmart.streamingsetup.ui.fragment.SetupCompletedFragment
import com.privario.sabretooth.ui.activity.BaseActivity
import com.privario.sabretooth.util.pushFragment

/**
 * Last onboarding step: tells the user the setup is complete, then opens the controls home.
 */
class SetupCompletedActivity : BaseActivity(), SetupCompletedFragment.EventListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding_container)

        // Only on a fresh start; after recreation the restored fragment stays and no second one is
        // pushed.
        if (savedInstanceState == null) {
            pushFragment(SetupCompletedFragment.newInstance(), addToBackStack = false, animate = false)
        }
    }

    override fun onSetupCompleted() {
        // navigate runs the onSetupCompletedHome step of the app's navigation from this activity.
        navigate { onSetupCompletedHome() }
    }
}
