package com.privario.nucleussmart.pairing.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.privario.nucleussmart.pairing.R
import com.privario.nucleussmart.pairing.ui.fragment.AtlasLoginFragment
import com.privario.sabretooth.ui.activity.BaseActivity
import com.privario.sabretooth.util.pushFragment

/**
 * Account login: hosts the login page of the account server.
 */
class AtlasLoginActivity : BaseActivity() {

    companion object {

        private const val EXTRA_COUNT_STREAMING_ENABLED = "COUNT_STREAMING_ENABLED"

        /**
         * Opens the login with [intent]'s flags and extras; [countStreamingEnabled] is how many
         * processors stream audio, which the login asks the user to turn off.
         */
        fun startAtlasLogin(activity: Activity, intent: Intent, countStreamingEnabled: Int) {
            activity.startActivity(
                intent.setClass(activity, AtlasLoginActivity::class.java)
                    .putExtra(EXTRA_COUNT_STREAMING_ENABLED, countStreamingEnabled)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding_container)

        if (savedInstanceState == null) {
            val countStreamingEnabled = intent.getIntExtra(EXTRA_COUNT_STREAMING_ENABLED, 0)
            pushFragment(AtlasLoginFragment.newInstance(countStreamingEnabled), addToBackStack = false, animate = false)
        }
    }
}
