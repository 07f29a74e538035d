package com.privario.nucleussmart.hearingtracker.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.NumberPicker
import com.privario.cds.getCdsComponent
import com.privario.cds.settings.getHoursInSpeechGoal
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.openHome
import com.privario.nucleussmart.core.selectInBurgerMenu
import com.privario.nucleussmart.core.model.TrackerType
import com.privario.nucleussmart.hearingtracker.R
import com.privario.nucleussmart.hearingtracker.model.HearingTrackerData
import com.privario.nucleussmart.hearingtracker.screen.LogData
import com.privario.nucleussmart.hearingtracker.ui.fragment.HearingTrackerDetailFragment
import com.privario.nucleussmart.hearingtracker.ui.fragment.HearingTrackerGoalDialogFragment
import com.privario.nucleussmart.hearingtracker.ui.fragment.HearingTrackerInformationDialogFragment
import com.privario.nucleussmart.hearingtracker.ui.fragment.HearingTrackerTipsFragment
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.Locus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date
import java.util.TimeZone

/**
 * Hearing tracker, as the home's burger menu opens it in demo mode: it opens the time-in-speech tracker,
 * whose detail screen loads the demo data logs of the demo processor, with its goal, tips and information.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class HearingTrackerActivityTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    /** Opens the hearing tracker from the home's burger menu and its time-in-speech detail. */
    private fun openDetail(): Pair<HearingTrackerActivity, HearingTrackerDetailFragment> {
        val intent = openHome().selectInBurgerMenu(com.privario.nucleussmart.controls.R.id.nav_hearing_tracker)!!
        assertEquals(HearingTrackerActivity::class.java.name, intent.component!!.className)

        val home = Robolectric.buildActivity(HearingTrackerActivity::class.java, intent).setup().get()
        home.findViewById<View>(R.id.btn_hearing_tracker_time_in_speech)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val next = shadowOf(home).nextStartedActivity
        assertEquals(HearingTrackerActivity::class.java.name, next.component!!.className)
        assertEquals(TrackerType.TIME_IN_SPEECH.ordinal, next.getIntExtra("TYPE", -1))

        val detail = Robolectric.buildActivity(HearingTrackerActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return detail to detail.supportFragmentManager.fragments.filterIsInstance<HearingTrackerDetailFragment>().single()
    }

    /** The detail shows the demo processor's time in speech: its chart of the week and its daily average. */
    @Test
    fun detailShowsTheDemoData() {
        val (activity, _) = openDetail()
        val view = { id: Int -> activity.findViewById<View>(id) }
        eventually { shadowOf(Looper.getMainLooper()).idle(); view(R.id.chart)?.isShown == true }

        assertTrue(view(R.id.txt_last_7_days_average)!!.isShown)
        assertFalse(view(R.id.container_insufficient_data)!!.isShown || view(R.id.txt_last_7_days_insufficient_data)!!.isShown)
    }

    /** The first log since a reset holds its own counts, so taking the logs apart keeps it; later logs keep their difference. */
    @Test
    fun logsTakenApartKeepTheFirstSinceAReset() {
        fun log(hour: Long, speechSeconds: Long) =
            HearingTrackerData(Locus.LEFT, "1", 0, Date(hour * 3_600_000), TimeZone.getTimeZone("UTC"), speechSeconds, 0)
        assertEquals(listOf(60L, 40L), LogData.sortAndRemoveOverlap(listOf(log(2, 100), log(1, 60))).map { it.timeInSpeechSeconds })
    }

    /**
     * The detail's goal dialog stores the chosen goal in the data store (a detail opened again offers it), its
     * tips open the tips screen, and its learn-more opens the information dialog.
     */
    @Test
    fun detailSetsTheGoalAndOpensTipsAndInformation() {
        val (activity, detail) = openDetail()
        // The switch into demo mode resets the demo's goal (to 2) in the background; the user chooses after it.
        val cds = activity.getCdsComponent(true)!!.provideCds()
        eventually { cds.maybeInstance().flatMap { it.getHoursInSpeechGoal() }.blockingGet() == 2 }
        detail.presenter.showGoalSelection()
        shadowOf(Looper.getMainLooper()).idle()
        val goal = activity.supportFragmentManager.findFragmentByTag("SET_GOAL_DIALOG") as HearingTrackerGoalDialogFragment
        goal.dialog!!.findViewById<NumberPicker>(R.id.number_hearing_tracker_goal_input)!!.value = 10
        (goal.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        eventually { activity.supportFragmentManager.findFragmentByTag("SET_GOAL_DIALOG") == null }

        val (again, detailAgain) = openDetail()
        eventually {
            detailAgain.presenter.showGoalSelection()
            shadowOf(Looper.getMainLooper()).idle()
            val offered = again.supportFragmentManager.findFragmentByTag("SET_GOAL_DIALOG") as HearingTrackerGoalDialogFragment
            offered.requireArguments().getInt("GOAL") == 10 || run { offered.dismissNow(); false }
        }

        detail.presenter.processTipSelected()
        val tips = shadowOf(activity).nextStartedActivity
        assertEquals(HearingTrackerTipsActivity::class.java.name, tips.component!!.className)
        val tipsActivity = Robolectric.buildActivity(HearingTrackerTipsActivity::class.java, tips).setup().get()
        assertTrue(tipsActivity.supportFragmentManager.fragments.any { it is HearingTrackerTipsFragment })

        detail.presenter.learnMoreAboutInsufficientData()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("INFORMATION_DIALOG") is HearingTrackerInformationDialogFragment)
    }
}
