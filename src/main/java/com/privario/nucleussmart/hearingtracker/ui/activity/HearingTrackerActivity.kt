/*
 * Container activity that opens either the hearing tracker home or the detail of one tracker. The
 * choice depends on an optional TrackerType ordinal in the intent. trackerType decodes that extra
 * on each read, and both the title in onCreate and the entry fragment come from it. The lifecycle
 * delegates add syncing and the hearing tracker screen's analytics.
 */
package com.privario.nucleussmart.hearingtracker.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.core.model.AnalyticsVisitedScreen
import com.privario.nucleussmart.core.model.TrackerType
import com.privario.nucleussmart.core.startDemoableActivity
import com.privario.nucleussmart.core.ui.activity.delegate.AnalyticsDelegate
import com.privario.nucleussmart.core.ui.activity.delegate.SyncableLifecycleDelegate
import com.privario.nucleussmart.hearingtracker.R
import com.privario.nucleussmart.hearingtracker.ui.fragment.HearingTrackerDetailFragment
import com.privario.nucleussmart.hearingtracker.ui.fragment.HearingTrackerHomeFragment
import com.privario.sabretooth.ui.activity.ActivityLifecycleDelegate
import com.privario.sabretooth.ui.activity.BasicContainerActivity
import com.privario.sabretooth.util.HomeButtonMode

/**
 * Hosts the hearing tracker: its home, or the detail of one tracker when started with a
 * [TrackerType].
 */
class HearingTrackerActivity : BasicContainerActivity() {

    override val homeButtonMode: HomeButtonMode = HomeButtonMode.BACK

    /**
     * The two delegates give the activity sync lifecycle handling and log HEARING_TRACKER_SCREEN
     * as visited.
     */
    override val lifecycleDelegate: List<ActivityLifecycleDelegate> = listOf(
        SyncableLifecycleDelegate(this),
        AnalyticsDelegate(AnalyticsVisitedScreen.HEARING_TRACKER_SCREEN)
    )

    /**
     * A missing extra reads as -1, and getOrNull(-1) gives null, meaning the home screen. An
     * ordinal past the end of the enum also gives null instead of throwing.
     */
    private val trackerType: TrackerType?
        get() = intent.getIntExtra(EXTRA_TYPE, -1).let(TrackerType.values()::getOrNull)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The when covers each TrackerType plus null, so a new type must be given a title here.
        when (trackerType) {
            TrackerType.TIME_IN_SPEECH -> setTitle(R.string.hearing_tracker_time_in_speech)
            TrackerType.COIL_OFFS -> setTitle(R.string.hearing_tracker_coil_offs)
            null -> setTitle(R.string.title_hearing_tracker)
        }
    }

    /**
     * With a type, the detail of that tracker is shown; with null, the home.
     */
    override fun createEntryFragment(): Fragment =
        trackerType?.let { HearingTrackerDetailFragment.newInstance(it) } ?: HearingTrackerHomeFragment.newInstance()

    companion object {
        private const val EXTRA_TYPE = "TYPE"

        /**
         * Opens the detail of the tracker of [type].
         */
        fun start(activity: Activity, type: TrackerType) {
            // The type travels as its ordinal, so sender and reader rely on the same enum order.
            activity.startDemoableActivity(
                Intent(activity, HearingTrackerActivity::class.java).putExtra(EXTRA_TYPE, type.ordinal)
            )
        }
    }
}
