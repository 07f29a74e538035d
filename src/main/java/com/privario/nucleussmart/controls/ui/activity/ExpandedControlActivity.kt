package com.privario.nucleussmart.controls.ui.activity

import androidx.fragment.app.Fragment
import com.privario.nucleussmart.controls.ui.fragment.control.ExpandedControlFragment
import com.privario.nucleussmart.core.model.AnalyticsVisitedScreen
import com.privario.nucleussmart.core.model.ControlTarget
import com.privario.nucleussmart.core.ui.activity.delegate.AnalyticsDelegate
import com.privario.nucleussmart.core.ui.activity.delegate.BleCheckDelegate
import com.privario.nucleussmart.core.ui.activity.delegate.SyncableLifecycleDelegate
import com.privario.sabretooth.ui.activity.ActivityLifecycleDelegate
import com.privario.sabretooth.ui.activity.BasicContainerActivity
import com.privario.sabretooth.util.HomeButtonMode

/**
 * Hosts the expanded controls of one control group of the home, chosen by the extra `TARGET_ID`
 * (the id of its [ControlTarget]).
 */
class ExpandedControlActivity : BasicContainerActivity() {

    override val homeButtonMode: HomeButtonMode = HomeButtonMode.BACK

    override val lifecycleDelegate: List<ActivityLifecycleDelegate> = listOf(
        BleCheckDelegate,
        SyncableLifecycleDelegate(this),
        AnalyticsDelegate {
            // Audio sources have a screen of their own; every level group is logged as volume.
            if (targetId == ControlTarget.AUDIO_SOURCE.id) {
                AnalyticsVisitedScreen.EXPANDED_AUDIO_SOURCES_SCREEN
            } else {
                AnalyticsVisitedScreen.EXPANDED_VOLUME_SCREEN
            }
        }
    )

    private val targetId: Int
        get() = intent.getIntExtra(EXTRA_TARGET_ID, 0)

    override fun createEntryFragment(): Fragment = ExpandedControlFragment.newInstance(targetId)

    companion object {
        const val EXTRA_TARGET_ID = "TARGET_ID"
    }
}
