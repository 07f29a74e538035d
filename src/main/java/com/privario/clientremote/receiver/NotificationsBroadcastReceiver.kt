package com.privario.clientremote.receiver

import android.app.Activity
import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.TaskStackBuilder
import com.privario.clientremote.App
import com.privario.clientremote.util.analytics.AnalyticsLogger
import com.privario.nucleussmart.controls.ui.activity.HomeActivity
import com.privario.nucleussmart.controls.ui.activity.ProcessorStatusActivity
import com.privario.nucleussmart.core.isDemoMode
import com.privario.nucleussmart.core.requestEnableBluetooth
import com.privario.nucleussmart.core.connection.SpapiConnected
import com.privario.nucleussmart.core.connection.SpapiService
import com.privario.nucleussmart.core.model.DemoMode
import com.privario.nucleussmart.welcome.ui.activity.SplashActivity
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.data.PairingDao
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.AnalyticsLoggerProvider
import com.privario.sabretooth.util.activityManager
import com.privario.sabretooth.util.applicationState
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import javax.inject.Inject

/**
 * BroadcastReceiver that handles the broadcasts sent from notifications.
 */
class NotificationsBroadcastReceiver : BroadcastReceiver(), SpapiConnected {

    /**
     * Boolean indicating if dependencies have been injected yet.
     */
    private var injectedDependencies: Boolean = false

    @Inject
    override lateinit var serviceConnector: SpapiService.Connector

    @Inject
    lateinit var pairingDao: PairingDao

    @Inject
    lateinit var processorDao: ProcessorDao

    /**
     * CompositeDisposable for managing internal Rx disposables.
     */
    private val disposables = CompositeDisposable()

    //region Activities
    /**
     * Silently foregrounds the "App" activity.
     * Will do nothing if the app already exists.
     */
    private fun foregroundApp(context: Context) {
        // BROUGHT_TO_FRONT with the launcher action and category resumes an existing task rather
        // than restarting the app. NEW_TASK is required when starting from a receiver context.
        context.startActivity(
            Intent(context, SplashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                .setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
        )
    }

    /**
     * Launches the correct target activity for the given [activityClass].
     *
     * @param context the Context in which the receiver is running.
     * @param activityClass the Class of the target Activity
     */
    private fun showActivity(context: Context, activityClass: Class<*>) {
        // Only ProcessorStatusActivity is handled. Any other class passed in the extra is silently
        // ignored.
        when (activityClass) {
            ProcessorStatusActivity::class.java -> showProcessorStatus(context)
        }
    }

    /**
     * Shows the processor status activity, supporting back navigation.
     *
     * @param context the Context in which the receiver is running.
     */
    private fun showProcessorStatus(context: Context) {
        // Building the parent stack means Back from ProcessorStatusActivity goes to its declared
        // parent rather than leaving the app.
        TaskStackBuilder.create(context).run {
            addNextIntentWithParentStack(Intent(context, ProcessorStatusActivity::class.java))
            context.startActivities(intents)
        }
    }

    /**
     * Launches the correct target activity for the given [action].
     *
     * @param context the Context in which the receiver is running.
     * @param action the String defining the action
     *
     * @throws IllegalArgumentException if [action] is not supported.
     */
    private fun launchWithAction(context: Context, action: String) {
        when (action) {
            BluetoothAdapter.ACTION_REQUEST_ENABLE -> showBleSettings(context)
            else -> throw IllegalArgumentException("$action is not supported")
        }
    }

    /**
     * Asks the top activity (or [HomeActivity] when there is none, or it is the splash screen)
     * to request enabling Bluetooth.
     *
     * @param context the Context in which the receiver is running.
     */
    private fun showBleSettings(context: Context) {
        val topActivity: WeakReference<Activity>? = context.applicationState.topActivity
        val activity: Activity? = topActivity?.get()
        // The splash screen is skipped as a host, so the request lands on HomeActivity when the
        // top activity is missing, already collected, or SplashActivity.
        val activityClass: Class<*> =
            if (activity != null && activity.javaClass != SplashActivity::class.java) activity.javaClass
            else HomeActivity::class.java
        val intent = Intent(context, activityClass)
        // SINGLE_TOP lets an existing instance of the top activity receive the request instead of
        // creating a duplicate on top of itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.requestEnableBluetooth()
        // Reusing the app's first existing task keeps the Bluetooth request in the app's back
        // stack. NEW_TASK is added only in the fallback, because starting from a receiver context
        // without a task requires it.
        val task: ActivityManager.AppTask? = context.activityManager?.appTasks?.firstOrNull()
        if (task != null) {
            task.startActivity(context, intent, null)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
    //endregion

    /**
     * Queries [pairingDao] and [processorDao] to see if all records have been verified.
     *
     * @return a Single that emits a boolean indicating if verification has been completed.
     */
    private val allLociVerified: Single<Boolean>
        get() = pairingDao.hasRecords.flatMap { hasItems ->
            if (hasItems) {
                // Any single locus that still needs verification makes the reduced value true, so
                // the result is true only when every locus is verified. Example: LEFT false, RIGHT
                // true reduces to true and maps to false.
                Observable.fromIterable(Locus.values().asIterable())
                    .flatMap { locus -> requiresVerification(locus).toObservable() }
                    .reduce(false) { r, i -> r || i }
                    .map { verificationRequired -> !verificationRequired }
                // Nothing is paired yet, so verification doesn't make any sense.
            } else Single.just(false)
        }

    /**
     * Queries [pairingDao] and [processorDao] to see if we've done the verification procedure for the given [Locus].
     *
     * @param locus for which the verification is needed
     *
     * @return a Single that emits a boolean indicating if verification is still required.
     */
    internal fun requiresVerification(locus: Locus): Single<Boolean> =
        pairingDao.getRecord(locus).toObservable().flatMapSingle { _ -> processorDao.getHasBeenVerified(locus).map { !it } }.single(false)

    /**
     * Retrieves the list of usable connectors from Spapi.
     */
    private fun getUsableConnectors(): List<SpapiConnector>? = serviceConnector.serviceReference?.usableConnectors

    /**
     * Initializes the required dependencies with Dagger.
     *
     * If this has been called already, a new graph is not built.
     *
     * @param context the Context in which the receiver is running.
     */
    private fun injectDependencies(context: Context) {
        // The flag is set before injecting so that a second broadcast to this same receiver
        // instance does not build a new graph.
        if (!injectedDependencies) {
            injectedDependencies = true
            App.component(context, false).inject(this)
        }
    }

    /**
     * Called when the BroadcastReceiver is receiving an Intent broadcast.
     * @param context The Context in which the receiver is running.
     * @param intent The Intent being received.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Injection must happen before serviceConnector or the DAOs are used, because they are
        // lateinit and would throw if read uninitialised.
        injectDependencies(context)

        // Clear out the bad loci immediately before we launch the activity.
        disposables += serviceConnector.service
            .map { it.connectors }
            .flatMapCompletable { it.clearBadLoci() }
            .subscribe()

        // Runs on the io scheduler, so activity launches happen off the main thread. If no loci
        // are paired, allLociVerified is false and only the foreground or action extras are
        // honoured.
        disposables += allLociVerified
            .doOnSuccess { allLociVerified ->
                @Suppress("UNCHECKED_CAST")
                val targetActivityClass: Class<*>? =
                    intent.getSerializableExtra(EXTRA_TARGET_ACTIVITY) as Class<*>?

                val targetAction: String? = intent.getStringExtra(EXTRA_ACTION)

                // The target activity is shown only when everything is verified and Spapi has at
                // least one usable connector. Otherwise control falls through to the foreground
                // and action extras.
                if (allLociVerified) {
                    val connectors = getUsableConnectors()
                    if (!connectors.isNullOrEmpty() && targetActivityClass != null) {
                        logExitDemoModeIfNeeded(context)
                        showActivity(context, targetActivityClass)
                        return@doOnSuccess
                    }
                }
                // The foreground extra takes priority over the action extra. When both are set,
                // the action is never launched.
                if (intent.getBooleanExtra(EXTRA_FOREGROUND_APP, false)) {
                    foregroundApp(context)
                } else if (targetAction != null) {
                    logExitDemoModeIfNeeded(context)
                    // An action other than BluetoothAdapter.ACTION_REQUEST_ENABLE throws inside
                    // doOnSuccess, and the subscription here has no error handler for it.
                    launchWithAction(context, targetAction)
                }
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Log [DemoMode.Exit.NOTIFICATION] when exiting demo mode.
     *
     * @param context the Context in which the receiver is running.
     */
    private fun logExitDemoModeIfNeeded(context: Context) {
        // Log the exit demo mode.
        if (context.applicationState.isDemoMode) {
            ((context.applicationContext as AnalyticsLoggerProvider<*>).analyticsLogger as AnalyticsLogger)
                .logExitDemoMode(DemoMode.Exit.NOTIFICATION)
        }
    }

    /**
     * These keys are read from the incoming intent in onReceive, so notifications that send this
     * broadcast must set them with the same names.
     */
    companion object {

        /** Extra used to launch a specific activity. */
        const val EXTRA_TARGET_ACTIVITY: String = "TARGET_ACTIVITY"

        /** Extra used to request an activity action. */
        const val EXTRA_ACTION: String = "ACTION"

        /** Extra used to bring the app to the foreground. */
        const val EXTRA_FOREGROUND_APP: String = "FOREGROUND_APP"
    }
}
