/*
 * Runs the in-app update flow for one BaseActivity by reacting to AppUpdateState values from an
 * AppUpdateManagerDelegate taken from the activity's component. The manager has to be set in
 * onActivityCreated before onActivityStarted subscribes. The subscription lasts from start to
 * stop, and the container is disposed for good on destroy. Depending on the state, the delegate
 * asks for download confirmation, shows a restart snackbar, starts a fresh check or suppresses
 * confirmation. The confirmation result comes back through onActivityResult, where it is logged
 * and passed to the manager.
 */
package com.privario.nucleussmart.core.ui.activity.delegate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.privario.nucleussmart.core.R
import com.privario.nucleussmart.core.manager.AppUpdateManagerDelegate
import com.privario.nucleussmart.core.manager.AppUpdateState
import com.privario.nucleussmart.core.model.InAppUpdatePopup
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger
import com.privario.nucleussmart.core.util.getComponent
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.ui.activity.ActivityLifecycleDelegate
import com.privario.sabretooth.ui.activity.BaseActivity
import com.privario.sabretooth.util.AnalyticsLoggerProvider
import com.google.android.material.snackbar.Snackbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * A delegate that handles in-app app updates for the given activity.
 */
class InAppUpdateDelegate(private val activity: BaseActivity) : ActivityLifecycleDelegate {

    companion object {
        /**
         * onActivityResult handles only results carrying this request code and ignores all others.
         */
        const val APP_UPDATE_REQUEST_CODE = 1230
    }

    /**
     * Holds the state subscription; it is cleared on stop so it can be reused on the next start,
     * and disposed on destroy.
     */
    private val disposables = CompositeDisposable()

    /**
     * Reading this before onActivityCreated throws UninitializedPropertyAccessException, so the
     * start and result callbacks depend on creation having run first.
     */
    private lateinit var appUpdateManagerDelegate: AppUpdateManagerDelegate

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        // The component is chosen with isDemoMode, so demo runs and normal runs can get different
        // manager delegates.
        appUpdateManagerDelegate = activity.getComponent(activity.isDemoMode()).provideAppUpdateManagerDelegate()
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        // Subscribes on every start, and clear() on stop removes the previous subscription, so at
        // most one subscription from this delegate is active at a time.
        disposables += appUpdateManagerDelegate.appUpdateStateObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                when (it) {
                    // this.activity picks the BaseActivity property over the Activity parameter
                    // that shadows it inside this method.
                    AppUpdateState.DOWNLOAD_CONFIRMATION -> appUpdateManagerDelegate.requestDownloadConfirmation(this.activity)
                    AppUpdateState.INSTALL_CONFIRMATION -> popupSnackbarForCompleteUpdate()
                    // A required check and a confirmed download are handled the same way, since
                    // both trigger checkUpdate.
                    AppUpdateState.CHECK_REQUIRED,
                    AppUpdateState.DOWNLOAD_CONFIRMED -> appUpdateManagerDelegate.checkUpdate()
                    // A failure suppresses download confirmation, the same step taken when the
                    // user cancels the confirmation in onActivityResult.
                    AppUpdateState.UPDATE_FAILED -> appUpdateManagerDelegate.suppressDownloadConfirmation()
                    else -> {}
                }
            }
    }

    /**
     * Displays a popup snackbar that can be used to restart the app and install the new version.
     */
    private fun popupSnackbarForCompleteUpdate() {
        activity.run {
            // Anchored to the content root with LENGTH_INDEFINITE, so the snackbar stays until the
            // user acts or it is dismissed; the !! throws if the content view is missing.
            val snackbar = Snackbar.make(
                findViewById<android.view.View>(android.R.id.content)!!, getString(R.string.in_app_update_downloaded),
                Snackbar.LENGTH_INDEFINITE
            )

            // The restart tap is logged under the CONFIRM_DOWNLOAD_DIALOG title with true, the
            // same entry written when a download is accepted, before the manager is told to
            // install.
            snackbar.setAction(getString(R.string.in_app_update_restart_button)) {
                ((applicationContext as AnalyticsLoggerProvider<*>).analyticsLogger as AnalyticsLogger).logInAppUpdateAction(
                    InAppUpdatePopup.CONFIRM_DOWNLOAD_DIALOG.title,
                    true
                )
                appUpdateManagerDelegate.installConfirmed()
            }

            snackbar.show()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
        // clear() disposes the current subscription but leaves the container usable for the next
        // onActivityStarted.
        disposables.clear()
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        // After dispose(), any subscription added to the container is disposed at once, so
        // onActivityStarted no longer receives states.
        disposables.dispose()
    }

    /**
     * These overrides only forward to the interface defaults.
     */
    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
    }

    override fun onActivityNewIntent(activity: Activity, intent: Intent?) {
        super.onActivityNewIntent(activity, intent)
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        super.onActivitySaveInstanceState(activity, bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result codes other than RESULT_OK and RESULT_CANCELED fall through the when below and do
        // nothing.
        if (requestCode == APP_UPDATE_REQUEST_CODE) {
            when (resultCode) {
                // Acceptance is logged with true, and the manager is told that the download was
                // confirmed.
                Activity.RESULT_OK -> {
                    ((activity.applicationContext as AnalyticsLoggerProvider<*>).analyticsLogger as AnalyticsLogger).logInAppUpdateAction(
                        InAppUpdatePopup.CONFIRM_DOWNLOAD_DIALOG.title,
                        true
                    )
                    appUpdateManagerDelegate.downloadConfirmed()
                }
                // Refusal is logged with false, and download confirmation is suppressed, as with
                // UPDATE_FAILED.
                Activity.RESULT_CANCELED -> {
                    ((activity.applicationContext as AnalyticsLoggerProvider<*>).analyticsLogger as AnalyticsLogger).logInAppUpdateAction(
                        InAppUpdatePopup.CONFIRM_DOWNLOAD_DIALOG.title,
                        false
                    )
                    appUpdateManagerDelegate.suppressDownloadConfirmation()
                }
            }
        }
    }
}
