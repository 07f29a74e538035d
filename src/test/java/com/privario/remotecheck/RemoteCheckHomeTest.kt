package com.privario.remotecheck

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.remotecheck.RemoteCheckRun.remoteCheckIntent
import com.privario.remotecheck.RemoteCheckRun.waitUntil
import com.privario.remotecheck.core.utils.daysTo
import com.privario.remotecheck.home.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * AppNavigation opens remote check in demo mode on the home screen, which shows the status
 * of the clinic's check request (the demo request is due now) and offers to get started.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RemoteCheckHomeTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun homeShowsTheDueCheck() {
        ActivityScenario.launch<FragmentActivity>(remoteCheckIntent()).use { scenario ->
            scenario.onActivity { activity ->
                fun shown(id: Int) = activity.findViewById<TextView>(id)?.takeIf { it.isShown }?.text?.toString()
                waitUntil("the check due on home") { shown(R.id.txt_status) == activity.getString(R.string.home_status_due_now) }
                waitUntil("get started") { shown(R.id.btn_continue) == activity.getString(R.string.home_button_get_started) }
            }
        }
    }

    /** Days counted across a new year leave the later date as it was. */
    @Test
    fun daysAcrossANewYearLeaveTheLaterDate() {
        val later = GregorianCalendar(2024, Calendar.JANUARY, 2)
        assertEquals(3, GregorianCalendar(2023, Calendar.DECEMBER, 30).daysTo(later))
        assertEquals(2024, later.get(Calendar.YEAR))
    }
}
