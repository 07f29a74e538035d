/*
 * Shows the screen for an app version that can no longer be used. Its only action is the update
 * button. On each click the button reads the store link from the configuration of the component
 * for the current demo mode, then opens that link as a view intent.
 */
package com.privario.clientremote.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.privario.clientremote.databinding.ActivityObsoleteAppBinding
import com.privario.nucleussmart.core.model.AnalyticsVisitedScreen
import com.privario.nucleussmart.core.startSafeIntent
import com.privario.nucleussmart.core.ui.activity.delegate.AnalyticsDelegate
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.ui.activity.ActivityLifecycleDelegate
import com.privario.sabretooth.ui.activity.BaseActivity
import com.privario.sabretooth.util.getSabretoothComponent

/**
 * Shown when this version of the app is no longer supported: its update button opens the app's
 * page in the distribution store.
 */
class ObsoleteAppActivity : BaseActivity() {

    /**
     * The one delegate records the visit as the obsolete application screen.
     */
    override val lifecycleDelegate: List<ActivityLifecycleDelegate> =
        listOf(AnalyticsDelegate(AnalyticsVisitedScreen.OBSOLETE_APPLICATION))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = setContentView(ActivityObsoleteAppBinding::inflate)
        binding.btnUpdate.setOnClickListener {
            // Read on each click rather than at creation, so the link comes from whichever
            // component (demo or not) is active at that moment.
            val storeUrl = getSabretoothComponent(isDemoMode()).provideApplicationConfiguration().urls.appStoreDistribution
            startSafeIntent(Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)))
        }
    }
}
