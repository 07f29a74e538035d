/*
 * Container activity for one tracker's tips. It reads the tip index and a TrackerType ordinal from
 * the intent and passes both to HearingTrackerTipsFragment.
 */
package com.privario.nucleussmart.hearingtracker.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.core.model.TrackerType
import com.privario.nucleussmart.core.startDemoableActivity
import com.privario.nucleussmart.hearingtracker.R
import com.privario.nucleussmart.hearingtracker.ui.fragment.HearingTrackerTipsFragment
import com.privario.sabretooth.ui.activity.BasicContainerActivity
import com.privario.sabretooth.util.HomeButtonMode

/**
 * Hosts the tips of one tracker, with the tip at the given index expanded.
 */
class HearingTrackerTipsActivity : BasicContainerActivity() {

    override val homeButtonMode: HomeButtonMode = HomeButtonMode.BACK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.hearing_tracker_tips_title)
    }

    /**
     * A missing index reads as 0 and a missing type as the first TrackerType. The ordinal indexes
     * values() directly, so one outside the enum throws.
     */
    override fun createEntryFragment(): Fragment = HearingTrackerTipsFragment.newInstance(
        intent.getIntExtra(EXTRA_INDEX, 0),
        TrackerType.values()[intent.getIntExtra(EXTRA_TYPE, 0)]
    )

    companion object {
        private const val EXTRA_INDEX = "INDEX"
        private const val EXTRA_TYPE = "TYPE"

        fun start(activity: Activity, index: Int, type: TrackerType) {
            // The type is put as its ordinal and decoded with values() in createEntryFragment.
            activity.startDemoableActivity(
                Intent(activity, HearingTrackerTipsActivity::class.java)
                    .putExtra(EXTRA_INDEX, index)
                    .putExtra(EXTRA_TYPE, type.ordinal)
            )
        }
    }
}
