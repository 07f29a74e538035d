/*
 * Each test drives the fake store through an update's events and makes the delegate's
 * confirmations in the order a user would, then waits for the state the delegate emits. JUnit
 * builds a new instance for every test, so the fake store, the delegate and the recorded history
 * start fresh each time. The delegate is handed the build module's confirmation delay and a
 * shared-preferences store. States are read only through the observer subscribed at construction,
 * and each step is judged by the newest state it recorded.
 */
package com.privario.clientremote.inappupdate

import android.app.Activity
import android.app.Application
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.privario.clientremote.di.DefaultBuildModule
import com.privario.nucleussmart.core.data.disk.SharedPreferencesAppUpdateDao
import com.privario.nucleussmart.core.manager.AppUpdateState
import com.privario.sabretooth.eventually
import com.privario.sabretooth.util.RealFrameworkDependency
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The in-app update as AppUpdateModule joins it (the store's own fake update manager in place of the store):
 * an available update asks for download confirmation, the confirmed download leads to the install
 * confirmation, and a failed download holds the next prompt back for the confirmation delay.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InAppUpdateTest {

    private val context = RuntimeEnvironment.getApplication()
    private val store = FakeAppUpdateManager(context)
    private val delegate = PlayCoreAppUpdateManagerDelegate(store, RealFrameworkDependency(),
            DefaultBuildModule().provideInAppUpdateDownloadConfirmationDelay(), SharedPreferencesAppUpdateDao(context))
    /**
     * Subscribed before any call is made, so the history holds every state from the first emission
     * on.
     */
    private val states = delegate.appUpdateStateObservable.test()

    /**
     * Passes only when the newest recorded state matches; a state that was emitted and then
     * replaced by another does not count.
     */
    private fun awaitState(state: AppUpdateState) = eventually { states.values().lastOrNull() == state }

    @Test
    fun availableUpdateIsConfirmedDownloadedAndInstalled() {
        store.setUpdateAvailable(2, AppUpdateType.FLEXIBLE)
        delegate.checkUpdate()
        awaitState(AppUpdateState.DOWNLOAD_CONFIRMATION)

        // The confirmation dialog is shown over an activity, so one is built and taken through its
        // start.
        delegate.requestDownloadConfirmation(Robolectric.buildActivity(Activity::class.java).setup().get())
        eventually { store.isConfirmationDialogVisible }
        awaitState(AppUpdateState.PENDING_DOWNLOAD_CONFIRMATION)

        store.userAcceptsUpdate()
        // The user's choice is made on the fake store, and the delegate is told of it separately.
        delegate.downloadConfirmed()
        awaitState(AppUpdateState.DOWNLOAD_CONFIRMED)
        store.downloadStarts()
        store.downloadCompletes()
        awaitState(AppUpdateState.INSTALL_CONFIRMATION)

        delegate.installConfirmed()
        assertTrue(store.isInstallSplashScreenVisible)
        awaitState(AppUpdateState.CHECK_REQUIRED)
    }

    @Test
    fun failedDownloadHoldsTheNextPromptBack() {
        store.setUpdateAvailable(2, AppUpdateType.FLEXIBLE)
        delegate.checkUpdate()
        awaitState(AppUpdateState.DOWNLOAD_CONFIRMATION)
        delegate.requestDownloadConfirmation(Robolectric.buildActivity(Activity::class.java).setup().get())
        eventually { store.isConfirmationDialogVisible }
        store.userAcceptsUpdate()
        delegate.downloadConfirmed()
        store.downloadStarts()
        store.downloadFails()
        awaitState(AppUpdateState.CHECK_REQUIRED)

        // a newer update is offered, but the prompt waits for the confirmation delay (30 days)
        store.setUpdateAvailable(3, AppUpdateType.FLEXIBLE)
        delegate.checkUpdate()
        awaitState(AppUpdateState.PENDING_DOWNLOAD_CONFIRMATION)
        // Waits a short while and checks that the state has not moved on; this shows only that no
        // prompt came within 200 ms, not that the whole delay is kept.
        Thread.sleep(200)
        assertEquals(AppUpdateState.PENDING_DOWNLOAD_CONFIRMATION, states.values().last())
    }
}
