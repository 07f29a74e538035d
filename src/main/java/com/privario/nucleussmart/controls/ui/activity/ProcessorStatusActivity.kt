/*
 * Fills the shared container activity with the processor status screen: the entry fragment
 * supplies the content, three lifecycle delegates add Bluetooth checks, sync and screen analytics,
 * and the home button goes back.
 */
package com.privario.nucleussmart.controls.ui.activity

import androidx.fragment.app.Fragment
import com.privario.nucleussmart.controls.ui.fragment.status.ProcessorStatusFragment
import com.privario.nucleussmart.core.model.AnalyticsVisitedScreen
import com.privario.nucleussmart.core.ui.activity.delegate.AnalyticsDelegate
import com.privario.nucleussmart.core.ui.activity.delegate.BleCheckDelegate
import com.privario.nucleussmart.core.ui.activity.delegate.SyncableLifecycleDelegate
import com.privario.sabretooth.ui.activity.ActivityLifecycleDelegate
import com.privario.sabretooth.ui.activity.BasicContainerActivity
import com.privario.sabretooth.util.HomeButtonMode

/**
 * Hosts the detailed status of the paired processors: battery, parts, audio input and the alerts
 * sheet, from which sound check starts.
 */
class ProcessorStatusActivity : BasicContainerActivity() {

    override val homeButtonMode: HomeButtonMode = HomeButtonMode.BACK

    /**
     * BleCheckDelegate is a single shared object, while the sync delegate is built with this
     * activity and the analytics delegate with this screen's id.
     */
    override val lifecycleDelegate: List<ActivityLifecycleDelegate> = listOf(
        BleCheckDelegate,
        SyncableLifecycleDelegate(this),
        AnalyticsDelegate(AnalyticsVisitedScreen.PROCESSOR_STATUS_SCREEN)
    )

    /**
     * The status fragment is built through newInstance and takes nothing from this activity.
     */
    override fun createEntryFragment(): Fragment = ProcessorStatusFragment.newInstance()
}
