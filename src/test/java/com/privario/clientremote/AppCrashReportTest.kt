package com.privario.clientremote

import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.Crashes
import com.microsoft.appcenter.crashes.ingestion.models.ManagedErrorLog
import com.microsoft.appcenter.crashes.ingestion.models.json.ManagedErrorLogFactory
import com.microsoft.appcenter.crashes.utils.ErrorLogHelper
import com.microsoft.appcenter.ingestion.models.json.DefaultLogSerializer
import com.privario.sabretooth.eventually
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.util.Date
import java.util.UUID

/**
 * Analytics and the previous session's crash report: a start after a crash reads the report through crash
 * reporting and sends the crash to analytics, both as its own event and as the issue that App logs on the
 * analytics-forwarded logger.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AppCrashReportTest.StartAfterCrashApp::class)
class AppCrashReportTest {

    /** The app, started while the report that crash reporting wrote as the last session died is waiting. */
    class StartAfterCrashApp : App() {
        override fun onCreate() {
            // A start is a new process: crash reporting starts afresh, whichever app of an earlier test started it.
            listOf(AppCenter::class.java, Crashes::class.java).forEach {
                it.getDeclaredMethod("unsetInstance").apply { isAccessible = true }.invoke(null)
            }
            ErrorLogHelper.clearStaticState()
            // The report as crash reporting writes it when the app dies.
            val crash = ErrorLogHelper.createErrorLog(this, Thread.currentThread(), IllegalStateException("boom"),
                Thread.getAllStackTraces(), 1000).apply { id = CRASH_ID; timestamp = Date(61000) }
            val serializer = DefaultLogSerializer().apply { addLogFactory(ManagedErrorLog.TYPE, ManagedErrorLogFactory.getInstance()) }
            File(filesDir, "error/$CRASH_ID.json").apply { parentFile!!.mkdirs() }.writeText(serializer.serializeLog(crash))
            super.onCreate()
        }
    }

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun previousSessionCrashReachesAnalytics() {
        val app = RuntimeEnvironment.getApplication()
        eventually {
            app.recordedAnalyticsEvents().any { it.first == "Issue Raised" && it.second.optString("Title") == "App crashed in the previous session" }
        }
        val crash = app.recordedAnalyticsEvents().single { it.first == "Last Session Crashed" }.second
        assertEquals(CRASH_ID.toString(), crash["Crash Identifier"])
        assertEquals("java.lang.IllegalStateException: boom", crash["Crash Exception Name"])
        assertEquals("1970-01-01T00:01:01", crash["Crash Time"])
    }

    private companion object {
        val CRASH_ID: UUID = UUID(0, 10)
    }
}
