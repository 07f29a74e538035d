/*
 * Checks SettingsAccountDeletion.ViewModel against an in-memory settings store, using two request
 * functions in turn: one fails with an IOException and one succeeds. Both ViewModels share one
 * MemorySettingsDao, so the granted request's flag is read from the same store that the failing
 * request left false. The IO scheduler is swapped for trampoline before each test and restored
 * after it.
 */
package com.privario.nucleussmart.settings.screen

import android.app.Application
import com.privario.nucleussmart.core.data.memory.MemorySettingsDao
import com.privario.nucleussmart.core.dropping
import com.privario.nucleussmart.settings.screen.SettingsAccountDeletion.ViewModel.Message
import com.privario.nucleussmart.settings.util.AnalyticsLogger
import com.privario.sabretooth.eventually
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.IOException

/**
 * The account deletion request: a failed one offers the retry dialog and is not remembered as
 * submitted; a granted one is remembered.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsAccountDeletionTest {

    /**
     * One logger, built from two dropping() values, serves both ViewModels of the test.
     */
    private val logger = AnalyticsLogger(dropping(), dropping())

    /** Each ViewModel's read of the stored flag lands before its request's answer, as on a phone. */
    @Before
    fun ioInOrder() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }

    /**
     * reset clears the IO handler along with every other RxJava plugin hook, so later tests get
     * the default schedulers back.
     */
    @After
    fun resetIo() = RxJavaPlugins.reset()

    @Test
    fun aFailedRequestOffersRetryAndAGrantedOneIsRemembered() {
        val settingsDao = MemorySettingsDao()

        val failing = SettingsAccountDeletion.ViewModel(logger, settingsDao) { Single.error(IOException("offline")) }
        failing.requestAccountDeletion()
        eventually { failing.message.value == Message.Show.RequestFailure }
        // A failed request must leave the live submission state false as well as showing the
        // failure message.
        assertFalse(failing.requestSubmissionState.value)
        // The persisted flag must also stay false, so a failure is never stored as submitted.
        assertFalse(settingsDao.getAccountDeletionRequestSubmission().blockingGet())
        failing.onMessageDismissed()
        // Dismissing replaces the failure message with Dismiss, so the retry dialog is not shown
        // again.
        assertEquals(Message.Dismiss, failing.message.value)

        // Built on the same dao as the failing ViewModel, so it starts from the false flag left
        // there.
        val granted = SettingsAccountDeletion.ViewModel(logger, settingsDao) { Single.just(Unit) }
        granted.requestAccountDeletion()
        eventually { granted.requestSubmissionState.value }
        eventually { settingsDao.getAccountDeletionRequestSubmission().blockingGet() }
    }
}
