package com.privario.clientremote

import com.privario.sabretooth.util.analytics.getMixpanelAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * Job 10, analytics and the previous session's crash report: a start after a crash sends the crash to
 * analytics, both as its own event and as the issue that App logs on the analytics-forwarded logger.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AppCrashReportTest.StartAfterCrashApp::class)
class AppCrashReportTest {

    /** The app, started while the report that crash reporting wrote as the last session died is waiting. */
    class StartAfterCrashApp : App() {
        override fun onCreate() {
            File(filesDir, "appcenter/last-session-crash.properties").apply { parentFile!!.mkdirs() }.writeText(
                "id=crash-1\nappStartTime=1000\nappErrorTime=61000\nstackTrace=java.lang.IllegalStateException: boom\n")
            super.onCreate()
        }
    }

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun previousSessionCrashReachesAnalytics() {
        val events = RuntimeEnvironment.getApplication().getMixpanelAPI().events
        val crash = events.single { it.name == "Last Session Crashed" }.properties
        assertEquals("crash-1", crash["Crash Identifier"])
        assertEquals("java.lang.IllegalStateException: boom", crash["Crash Exception Name"])
        assertEquals("1970-01-01T00:01:01", crash["Crash Time"])
        assertTrue(events.any { it.name == "Issue Raised" && it.properties["Title"] == "App crashed in the previous session" })
    }
}
