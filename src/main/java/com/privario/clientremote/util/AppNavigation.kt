/*
 * Maps the app's Navigation callbacks to Activity intents, choosing the task flags and stack shape
 * each transition needs. Onboarding goes from onOnboardingNextStep to the screen resolver on an IO
 * thread, then to onOnboardingNextScreen, which may wait for internet, and then to
 * navigateOnboardingNextStep, which picks the activity class and, from PPT onward, connects to the
 * processor service before starting it. Error-state, Bluetooth, push and update paths read the top
 * activity from applicationState to decide whether to reuse the current task or rebuild it. All
 * startSafeIntent overloads end in the four-argument version, which resolves the intent, logs
 * failures and runs a fallback.
 */
package com.privario.clientremote.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_MAIN
import android.content.Intent.CATEGORY_LAUNCHER
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
import androidx.appcompat.app.AlertDialog
import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.privario.cds.account.UserAccountInformation
import com.privario.clientremote.R
import com.privario.clientremote.di.MainAppComponent
import com.privario.clientremote.ui.activity.ObsoleteAppActivity
import com.privario.common.util.SLog
import com.privario.nucleussmart.controls.ui.activity.HomeActivity
import com.privario.nucleussmart.controls.ui.activity.ProcessorStatusActivity
import com.privario.nucleussmart.core.Navigation
import com.privario.nucleussmart.core.clearTask
import com.privario.nucleussmart.core.requestEnableBluetooth
import com.privario.nucleussmart.core.startDemoableActivity
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger
import com.privario.nucleussmart.core.util.analytic.Demoable
import com.privario.nucleussmart.datasyncconsent.ui.activity.DataSyncConsentActivity
import com.privario.nucleussmart.fmp.ui.activity.FindMyProcessorActivity
import com.privario.nucleussmart.hearingtracker.ui.activity.HearingTrackerActivity
import com.privario.nucleussmart.onboarding.manager.OnboardingScreen
import com.privario.nucleussmart.onboarding.manager.requiresInternet
import com.privario.nucleussmart.onboarding.ui.fragment.OnboardingErrorFragment
import com.privario.nucleussmart.onboarding.util.isOnboarding
import com.privario.nucleussmart.onboarding.util.setOnboarding
import com.privario.nucleussmart.onboarding.util.showOnboardingNetworkTimeoutErrorFragment
import com.privario.nucleussmart.onboarding.util.startOnboardingActivity
import com.privario.nucleussmart.pairing.ui.activity.AtlasLoginActivity
import com.privario.nucleussmart.pairing.ui.activity.PairingActivity
import com.privario.nucleussmart.pairing.ui.activity.PhysicalPresenceTestActivity
import com.privario.nucleussmart.settings.ui.activity.SettingsActivity
import com.privario.nucleussmart.settings.ui.fragment.SettingsClinicDataSharingFragment
import com.privario.nucleussmart.soundcheck.ui.activity.SoundCheckActivity
import com.privario.nucleussmart.streamingsetup.ui.activity.AshaSetupActivity
import com.privario.nucleussmart.streamingsetup.ui.activity.SetupCompletedActivity
import com.privario.nucleussmart.uplift.ui.activity.UpliftActivity
import com.privario.nucleussmart.welcome.ui.activity.ConnectionAwaitingActivity
import com.privario.nucleussmart.welcome.ui.activity.SplashActivity
import com.privario.nucleussmart.welcome.ui.activity.WelcomeActivity
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.demo.setDemoMode
import com.privario.sabretooth.model.DataSharingConsentInformation
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.spapiConnected
import com.privario.sabretooth.util.AnalyticsLoggerProvider
import com.privario.sabretooth.util.NetworkConnectivity
import com.privario.sabretooth.util.activityManager
import com.privario.sabretooth.util.applicationState
import com.privario.sabretooth.util.getProvidedComponent
import com.privario.wfu.util.WfuNotificationType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Singleton with no mutable fields of its own; the handler lambdas below are fixed values, and
 * startSafeIntent relies on comparing against one of them by identity.
 */
object AppNavigation : Navigation {

    /**
     * Fully qualified activity class names, used with ComponentName so these screens are started
     * by name instead of by a class reference in this module.
     */
    const val REMOTE_ASSIST_ENTRY = "com.privario.remoteassist.ui.activity.RemoteAssistActivity"
    const val REMOTE_CHECK_ENTRY = "com.privario.remotecheck.ui.activity.RemoteCheckActivity"
    private const val REMOTE_COUNSELLING_ENTRY =
        "com.privario.remotecounselling.ui.activity.RemoteCounsellingActivity"
    /**
     * Boolean extra, set to true only by onOpenRemoteCounsellingConversation.
     */
    private const val EXTRA_SHOW_CURRENT_CONVERSATION = "show_current_conversation"
    /**
     * Default resolve handler: starts the already resolved intent from the receiver activity
     * without changing it.
     */
    private val intentResolvedHandler: Activity.(Intent) -> Unit = { intent ->
        startActivity(intent)
    }

    /**
     * Default fallback dialog. The four-argument startSafeIntent compares the handler it receives
     * against this exact instance to tell analytics whether a custom fallback was supplied, so it
     * must stay one shared value.
     */
    private val defaultNotResolvedIntent: Activity.() -> Unit = {
        AlertDialog.Builder(this)
            .setMessage(R.string.activity_not_available_general)
            .setPositiveButton(R.string.activity_not_available_alert_ok, null)
            .show()
    }

    /**
     * Fallback used by the one-argument startSafeIntent when the intent's action is ACTION_VIEW,
     * showing a message about viewing a URI instead of the general one.
     */
    private val defaultBrowserNotResolvedHandler: Activity.() -> Unit = {
        AlertDialog.Builder(this)
            .setMessage(R.string.activity_not_available_view_uri)
            .setPositiveButton(R.string.activity_not_available_alert_ok, null)
            .show()
    }

    /**
     * Brings the app forward by launching SplashActivity as a MAIN/LAUNCHER intent; NEW_TASK is
     * needed because callers pass a plain Context, which Android refuses to start activities from
     * without it.
     */
    private fun foregroundApp(context: Context) {
        context.startActivity(
            Intent(context, SplashActivity::class.java)
                .addFlags(FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                .setAction(ACTION_MAIN)
                .addCategory(CATEGORY_LAUNCHER)
        )
    }

    /**
     * Always uses ComponentKey.Real, whatever the demo mode, and the cast throws
     * ClassCastException if the provided component is not a MainAppComponent.
     */
    private fun Activity.getSpapiServiceConnector(): BaseSpapiService.Connector<BaseSpapiService> {
        return (getProvidedComponent<Any>(ComponentKey.Real, false) as MainAppComponent).provideBasicServiceConnector()
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity in the target task before clazz
     * starts, so the new screen becomes the only one and Back leaves the app.
     */
    private fun launchActivity(activity: Activity, clazz: Class<*>) {
        activity.startActivity(
            Intent(activity, clazz)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    // Onboarding

    private fun navigateOnboardingNextStep(activity: Activity, intent: Intent) {
        // Finishing after the start stops Back from returning to the previous onboarding step.
        activity.startOnboardingActivity(intent)
        activity.finish()
    }

    /**
     * Turns a resolved OnboardingScreen into the activity to open and starts it, connecting to the
     * processor service first for later steps.
     */
    private fun navigateOnboardingNextStep(
        activity: Activity,
        screen: OnboardingScreen
    ) {
        // This when is an expression over the enum, so it must stay exhaustive; adding an
        // OnboardingScreen value fails to compile until it is mapped here. WELCOME_TOUR and
        // COMPLETE depend on the current intent's onboarding flag: with it set they open
        // AtlasLoginActivity and SetupCompletedActivity, without it WelcomeActivity and
        // HomeActivity.
        val clz = when (screen) {
            OnboardingScreen.WELCOME_TOUR -> {
                if (activity.intent.isOnboarding) AtlasLoginActivity::class.java
                else WelcomeActivity::class.java
            }
            OnboardingScreen.LOGIN,
            OnboardingScreen.CONNECTING_PRIVARIO -> AtlasLoginActivity::class.java
            OnboardingScreen.PAIRING -> PairingActivity::class.java
            OnboardingScreen.PPT -> PhysicalPresenceTestActivity::class.java
            OnboardingScreen.ACCOUNT_UPLIFT -> UpliftActivity::class.java
            OnboardingScreen.DATA_SYNC_CONSENT -> DataSyncConsentActivity::class.java
            OnboardingScreen.AUDIO_STREAMING,
            OnboardingScreen.SYSTEM_SOUNDS -> AshaSetupActivity::class.java
            OnboardingScreen.COMPLETE ->
                if (activity.intent.isOnboarding) SetupCompletedActivity::class.java
                else HomeActivity::class.java
        }
        // Data logging is switched on as soon as the connector emits the service; this runs
        // separately from, and is not awaited by, the navigation below.
        if (screen == OnboardingScreen.COMPLETE) {
            activity.getSpapiServiceConnector()
                .service
                .subscribe { service -> service.dataLogging(true) }
        }

        // Every caller except SplashActivity gets a cleared task, so the earlier onboarding
        // screens are dropped from the stack.
        val nextIntent = Intent(activity, clz)
            .run {
                if (activity !is SplashActivity) clearTask()
                else this
            }

        // The step doesn't require a valid connection
        if (screen < OnboardingScreen.PPT) {
            navigateOnboardingNextStep(activity, nextIntent)
        } else {
            // If step requires connection, then connect first
            activity.startService {
                // Runs only after the processor service reports a connection, so the next screen
                // starts already connected.
                navigateOnboardingNextStep(activity, nextIntent)
            }
        }
    }

    // ErrorStateManager

    private fun onErrorStateManagerShowScreen(
        context: Context,
        targetScreen: Class<*>
    ) {
        // The top activity is read through a reference and may be null when none is tracked or it
        // has been cleared.
        val topActivity = context.applicationState.topActivity?.get()
        val currentScreen = topActivity?.let { it::class.java }

        // Nothing happens when the target screen or SplashActivity is already on top. Otherwise
        // the target is never started directly: every app task is finished and the app restarts
        // from SplashActivity. For example, an obsolete-app event while HomeActivity is on top
        // ends all tasks and launches Splash.
        if (currentScreen != targetScreen && currentScreen != SplashActivity::class.java) {
            // The !! throws if activityManager is null; finishAndRemoveTask also removes each task
            // from recents.
            context.activityManager!!.appTasks.forEach { it.finishAndRemoveTask() }

            context.startActivity(
                Intent(context, SplashActivity::class.java)
                    .addFlags(FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }

    /**
     * Moves to the resolved onboarding screen, or shows a network error first and waits for
     * connectivity when the screen needs internet and there is none.
     */
    private fun onOnboardingNextScreen(
        activity: FragmentActivity,
        screen: OnboardingScreen,
        networkConnectivity: NetworkConnectivity
    ) {
        // Check if we have an internet connection when navigating to the next onboarding screen
        // or else show error and wait for connectivity
        if (activity !is SplashActivity && screen.requiresInternet &&
            !networkConnectivity.connectivityState.blockingGet().isConnected()
        ) {
            // The error fragment stays up until the subscription below removes it.
            activity.showOnboardingNetworkTimeoutErrorFragment()

            // Once connected, drop the error screen and continue to the next step
            val disposable: Disposable =
                networkConnectivity.observeConnectivityChanges()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { it.isConnected() }
                    .take(1)
                    .subscribe {
                        // Popping after onSaveInstanceState would throw, so the pop is skipped
                        // then, but navigation still goes ahead. With POP_BACK_STACK_INCLUSIVE,
                        // the entry named after OnboardingErrorFragment and everything above it
                        // are removed.
                        if (!activity.supportFragmentManager.isStateSaved) {
                            activity.supportFragmentManager.popBackStack(
                                OnboardingErrorFragment::class.java.simpleName,
                                POP_BACK_STACK_INCLUSIVE
                            )
                        }

                        // filter drops disconnected states and take(1) stops the subscription
                        // after the first connected one, so this runs at most once.
                        navigateOnboardingNextStep(activity, screen)
                    }

            // Disposes the connectivity subscription when the activity reaches the trigger event
            val lifecycleTriggerEvent = Lifecycle.Event.ON_STOP
            val lifecycle = activity.lifecycle
            val lifecycleObserver = when (lifecycleTriggerEvent) {
                Lifecycle.Event.ON_CREATE -> object : DefaultLifecycleObserver {
                    override fun onCreate(owner: LifecycleOwner) {
                        lifecycle.removeObserver(this)
                        disposable.dispose()
                        super.onCreate(owner)
                    }
                }
                Lifecycle.Event.ON_START -> object : DefaultLifecycleObserver {
                    override fun onStart(owner: LifecycleOwner) {
                        lifecycle.removeObserver(this)
                        disposable.dispose()
                        super.onStart(owner)
                    }
                }
                Lifecycle.Event.ON_RESUME -> object : DefaultLifecycleObserver {
                    override fun onResume(owner: LifecycleOwner) {
                        lifecycle.removeObserver(this) // Need this line to prevent calling twice
                        disposable.dispose()
                        super.onResume(owner)
                    }
                }
                Lifecycle.Event.ON_PAUSE -> object : DefaultLifecycleObserver {
                    override fun onPause(owner: LifecycleOwner) {
                        lifecycle.removeObserver(this)
                        disposable.dispose()
                        super.onPause(owner)
                    }
                }
                Lifecycle.Event.ON_STOP -> object : DefaultLifecycleObserver {
                    override fun onStop(owner: LifecycleOwner) {
                        // Removing the observer first means a later stop of the same activity does
                        // not dispose again.
                        lifecycle.removeObserver(this)
                        disposable.dispose()
                        super.onStop(owner)
                    }
                }
                Lifecycle.Event.ON_DESTROY -> object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        lifecycle.removeObserver(this)
                        disposable.dispose()
                        super.onDestroy(owner)
                    }
                }
                Lifecycle.Event.ON_ANY -> object : DefaultLifecycleObserver {

                    // Guards disposal so it runs once, whichever callback fires first.
                    private var actioned = false
                    private fun performAction() {
                        // If already performed the cleanup in other LifecycleObserver trigger,
                        // perform no clean up again
                        if (!actioned) {
                            disposable.dispose()
                            actioned = true
                        }
                    }

                    override fun onCreate(owner: LifecycleOwner) {
                        lifecycle.removeObserver(this) // Need this line to prevent calling twice
                        performAction()
                        super.onCreate(owner)
                    }

                    override fun onDestroy(owner: LifecycleOwner) {
                        lifecycle.removeObserver(this) // Need this line to prevent calling twice
                        performAction()
                        super.onDestroy(owner)
                    }

                    override fun onPause(owner: LifecycleOwner) {
                        lifecycle.removeObserver(this) // Need this line to prevent calling twice
                        performAction()
                        super.onPause(owner)
                    }

                    override fun onResume(owner: LifecycleOwner) {
                        lifecycle.removeObserver(this) // Need this line to prevent calling twice
                        performAction()
                        super.onResume(owner)
                    }

                    override fun onStart(owner: LifecycleOwner) {
                        lifecycle.removeObserver(this) // Need this line to prevent calling twice
                        performAction()
                        super.onStart(owner)
                    }

                    override fun onStop(owner: LifecycleOwner) {
                        lifecycle.removeObserver(this) // Need this line to prevent calling twice
                        performAction()
                        super.onStop(owner)
                    }
                }
            }
            // A newly added observer is replayed create, start and resume up to the current state;
            // the ON_STOP observer ignores those and waits for a real stop.
            lifecycle.addObserver(lifecycleObserver)
        } else {
            // No connectivity wait is needed, so navigation goes ahead at once.
            navigateOnboardingNextStep(activity, screen)
        }
    }

    // BurgerMenu

    private fun startBurgerMenuActivity(
        activity: Activity,
        clazz: Class<out Activity>
    ) {
        // Menu screens are stacked on top of the current activity without any task flags.
        activity.startDemoableActivity(Intent(activity, clazz))
    }

    /**
     * Connects to the processor service and runs [onStarted] once it is connected.
     */
    @SuppressLint("CheckResult")
    private fun Activity.startService(onStarted: () -> Unit) {
        // onStarted runs on the main thread for every emission of the connected stream. The
        // subscription is not kept, which is why CheckResult is suppressed.
        getSpapiServiceConnector()
            .let {
                it.service.spapiConnected(it)
                    .observeOnMain()
                    .subscribe { onStarted() }
            }
    }

    /**
     * Reopens the current top activity, or HomeActivity when there is none or Splash is on top,
     * with SINGLE_TOP and the Bluetooth-enable request attached, so an existing top instance
     * receives it instead of a new copy.
     */
    override fun Context.onAlertRequestBle() {
        val topActivity = applicationState.topActivity?.get()
        val useTopActivity = topActivity != null && topActivity::class.java != SplashActivity::class.java
        val topActivityClazz = if (useTopActivity) topActivity!!::class.java else HomeActivity::class.java
        val intent = Intent(this, topActivityClazz).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .requestEnableBluetooth()
        val activityManager =
            this.activityManager
        // Only the first app task is checked. If its top activity belongs to this package, the
        // intent is started inside that task and the method returns without clearing anything.
        activityManager?.appTasks?.firstOrNull()?.let {
            // If our task is at the front, start the activity inside it
            if (it.taskInfo.topActivity?.packageName == packageName) {
                it.startActivity(this, intent, null)
                return
            }
        }
        // Otherwise the intent starts a fresh cleared task holding only the chosen activity.
        intent
            .addFlags(FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    override fun Context.onAlertShowStatus() {
        // addNextIntentWithParentStack adds ProcessorStatusActivity's declared parent chain before
        // it, so Back walks up through the parents instead of leaving the app.
        val taskStackBuilder = TaskStackBuilder.create(this)
            .addNextIntentWithParentStack(
                Intent(this, ProcessorStatusActivity::class.java)
            )
        startActivities(taskStackBuilder.intents)
    }

    override fun Fragment.onAtlasStartTermsOfUse() {
        requireActivity().let { activity ->
            SettingsActivity.start(activity, SettingsActivity.Type.TERMS_OF_USE, false)
        }
    }

    override fun Activity.onBurgerMenuFindMyProcessor() {
        startBurgerMenuActivity(this, FindMyProcessorActivity::class.java)
    }

    override fun Activity.onBurgerMenuHearingTracker() {
        startBurgerMenuActivity(this, HearingTrackerActivity::class.java)
    }

    override fun Activity.onBurgerMenuSettings() {
        startBurgerMenuActivity(this, SettingsActivity::class.java)
    }

    /**
     * finish() removes the awaiting screen so Back from Home does not return to it.
     */
    override fun Activity.onConnectionAwaitingHome() {
        startDemoableActivity(
            Intent(this, HomeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }

    override fun Activity.onConnectionAwaitingSplash() {
        startActivity(
            Intent(this, SplashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }

    /**
     * REORDER_TO_FRONT moves an existing AshaSetupActivity in the task to the top instead of
     * creating another, and finish() drops the current screen.
     */
    override fun Activity.onDataSyncStreamingSetup() {
        startActivity(
            Intent(this, AshaSetupActivity::class.java)
                .addFlags(FLAG_ACTIVITY_REORDER_TO_FRONT)
        )
        finish()
    }

    /**
     * Resets the app to Splash unless AtlasLoginActivity or Splash is already showing.
     */
    override fun Context.onErrorStateManagerAtlasLogin() {
        onErrorStateManagerShowScreen(this, AtlasLoginActivity::class.java)
    }

    /**
     * Resets the app to Splash unless ObsoleteAppActivity or Splash is already showing.
     */
    override fun Context.onErrorStateManagerObsoleteApp() {
        onErrorStateManagerShowScreen(this, ObsoleteAppActivity::class.java)
    }

    override fun Context.onForegroundServiceForegroundApp() {
        foregroundApp(this)
    }

    /**
     * The account information goes under the literal extra key USER_ACCOUNT_INFORMATION.
     */
    override fun Activity.onHomeAccountUplift(
        userAccountInformation: UserAccountInformation
    ) {
        startActivity(
            Intent(this, UpliftActivity::class.java)
                .putExtra("USER_ACCOUNT_INFORMATION", userAccountInformation)
        )
    }

    /**
     * Replaces the whole task with the consent screen, so nothing stays behind it.
     */
    override fun Activity.onHomeDataSyncConsent() {
        startActivity(
            Intent(this, DataSyncConsentActivity::class.java)
                .addFlags(FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    override fun Fragment.onHomeDetailedProcessorStatus() {
        // activity may be null when the fragment is detached, in which case the intent
        // has no context.
        val context = activity
        // REORDER_TO_FRONT reuses a ProcessorStatusActivity that is already in the task instead of
        // stacking a second one.
        Intent(context, ProcessorStatusActivity::class.java)
            .addFlags(FLAG_ACTIVITY_REORDER_TO_FRONT)
            .run {
                this@onHomeDetailedProcessorStatus.startDemoableActivity(this)
            }
    }

    override fun Activity.onHomeSettingsAudioStreaming() {
        SettingsActivity.start(this, SettingsActivity.Type.AUDIO_STREAMING_SETTINGS, true)
    }

    override fun Fragment.onOnboardingNextStep() {
        requireActivity().onOnboardingNextStep()
    }

    /**
     * The component key follows demo mode, unlike getSpapiServiceConnector. The next screen is
     * resolved on an IO thread and handled on the main thread; a failure is only logged, so the
     * user stays on the current screen. The returned Disposable is not kept.
     */
    override fun FragmentActivity.onOnboardingNextStep() {
        val component =
            getProvidedComponent<Any>(
                ComponentKey.from(isDemoMode()),
                isDemoMode()
            ) as MainAppComponent
        component.provideOnboardingScreenResolver()
            .resolveNextScreen()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { screen ->
                onOnboardingNextScreen(
                    this,
                    screen,
                    component.provideNetworkConnectivity()
                )
            }
            .subscribe({}, { SLog.e("Unable to resolve the next onboarding screen", it) })
    }

    override fun Activity.onOnboardingSettingsAbout() {
        SettingsActivity.start(this, SettingsActivity.Type.ABOUT, false)
    }

    override fun Activity.onOpenRemoteAssist() {
        Intent()
            .setComponent(ComponentName(this, REMOTE_ASSIST_ENTRY))
            .run {
                this@onOpenRemoteAssist.startDemoableActivity(this)
            }
    }

    override fun Activity.onOpenRemoteCheck() {
        Intent()
            .setComponent(ComponentName(this, REMOTE_CHECK_ENTRY))
            .run {
                this@onOpenRemoteCheck.startDemoableActivity(this)
            }
    }

    /**
     * The demo component is released first, and the remote check is then started with plain
     * startActivity and an intent marked as demo, not through startDemoableActivity.
     */
    override fun Activity.onOpenRemoteCheckDemo() {
        // Release the demo component before launching the remote check
        applicationContext.let {
            if (it is Demoable) {
                it.releaseDemoComponent()
            }
        }

        // Without FLAG_ACTIVITY_NEW_TASK, these component intents open in the caller's task.
        Intent()
            .setComponent(ComponentName(this, REMOTE_CHECK_ENTRY))
            .run {
                this@onOpenRemoteCheckDemo.startActivity(setDemoMode(true))
            }
    }

    override fun Activity.onOpenRemoteCounselling() {
        Intent()
            .setComponent(ComponentName(this, REMOTE_COUNSELLING_ENTRY))
            .run {
                this@onOpenRemoteCounselling.startDemoableActivity(this)
            }
    }

    /**
     * Same entry as onOpenRemoteCounselling, plus the extra that asks it to show the current
     * conversation.
     */
    override fun Activity.onOpenRemoteCounsellingConversation() {
        Intent()
            .setComponent(ComponentName(this, REMOTE_COUNSELLING_ENTRY))
            .putExtra(EXTRA_SHOW_CURRENT_CONVERSATION, true)
            .run {
                this@onOpenRemoteCounsellingConversation.startDemoableActivity(this)
            }
    }

    override fun Activity.onPptRequired() {
        launchActivity(this, PhysicalPresenceTestActivity::class.java)
    }

    /**
     * If the top activity was launched with the remote assist component, outside demo mode, the
     * app is only brought forward. Otherwise a Home plus RemoteAssist stack is started. In demo
     * mode currentTaskIntent is null, so the components never match and the stack is always
     * rebuilt.
     */
    override fun Context.onPushNotificationShowRemoteAssist() {
        val intent = Intent()
            .setComponent(ComponentName(this, REMOTE_ASSIST_ENTRY))
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        val currentTaskIntent = applicationState
            .topActivity
            ?.get()
            ?.let { activity ->
                if (!applicationState.isDemoMode()) activity.intent else null
            }

        if (intent.component == currentTaskIntent?.component) {
            // Just foreground the app, and no need to restart the activity
            foregroundApp(this)
        } else {
            val taskStackBuilder = TaskStackBuilder.create(this)
                .addNextIntent(Intent(this, HomeActivity::class.java))
                .addNextIntent(intent)
            startActivities(taskStackBuilder.intents)
        }
    }

    override fun Fragment.onSettingsAtlasLogin(
        countStreamingEnabled: Int
    ) {
        // The intent carries the onboarding flag, so navigateOnboardingNextStep treats the
        // following steps as onboarding.
        val intent = Intent().clearTask().setOnboarding(true)
        requireActivity().let {
            // Data logging is turned off before the login screen starts; this call does not wait
            // for the service to emit.
            it.getSpapiServiceConnector()
                .service
                .subscribe { service -> service.dataLogging(false) }
            AtlasLoginActivity.startAtlasLogin(it, intent, countStreamingEnabled)
        }
    }

    override fun Fragment.onSettingsBack() {
        activity?.finish()
    }

    override fun Fragment.onSettingsShowClinicDataSharing(
        info: DataSharingConsentInformation
    ) {
        requireActivity().let { activity ->
            SettingsActivity.start(
                activity,
                SettingsActivity.Type.CLINIC_DATA_SHARING,
                false,
                SettingsClinicDataSharingFragment.createParams(info)
            )
        }
    }

    override fun Fragment.onSettingsStartAshaSetup() {
        requireActivity().let { activity ->
            val intent = Intent().addFlags(FLAG_ACTIVITY_REORDER_TO_FRONT)
            // REORDER_TO_FRONT reuses an AshaSetupActivity already in the task; false is passed
            // through to startAshaSetup unchanged.
            AshaSetupActivity.startAshaSetup(activity, intent, false)
        }
    }

    override fun Fragment.onSettingsStartPairing(
        countStreamingEnabled: Int
    ) {
        // The settings activity is finished after pairing starts, so Back from pairing does not
        // return to it.
        requireActivity().let { activity ->
            PairingActivity.startPairing(
                activity,
                Intent().clearTask(),
                countStreamingEnabled
            )
            activity.finish()
        }
    }

    override fun Activity.onSetupCompletedHome() {
        startActivity(
            Intent(this, HomeActivity::class.java)
                .addFlags(FLAG_ACTIVITY_REORDER_TO_FRONT)
        )
        finish()
    }

    /**
     * NEW_TASK with CLEAR_TASK makes HomeActivity the only activity, opened with the alarm extras
     * so it can act on alarmId.
     */
    override fun Context.onShowInAppNotification(alarmId: Int) {
        startActivity(Intent(this, HomeActivity::class.java).apply {
            addFlags(FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtras(HomeActivity.getAcknowledgeableAlarmExtra(alarmId))
        })
    }

    override fun Fragment.onSoundCheckStartInfo() {
        requireActivity().let { activity ->
            SoundCheckActivity.start(activity, SoundCheckActivity.Type.INTRO, false)
        }
    }

    /**
     * ObsoleteAppActivity replaces Splash; finishing Splash keeps Back from returning to it.
     */
    override fun Activity.onSplashObsoleteApp() {
        startActivity(Intent(this, ObsoleteAppActivity::class.java))
        finish()
    }

    /**
     * showIntro picks the INTRO or SOUND_CHECK type and is also passed on as the flag, so INTRO
     * always comes with true.
     */
    override fun Fragment.onStatusStartSoundCheck(showIntro: Boolean) {
        requireActivity().let { activity ->
            SoundCheckActivity.start(
                activity,
                if (showIntro) SoundCheckActivity.Type.INTRO else SoundCheckActivity.Type.SOUND_CHECK,
                showIntro
            )
        }
    }

    override fun Activity.onSyncingConfiguration() {
        launchActivity(this, ConnectionAwaitingActivity::class.java)
    }

    /**
     * NEW_TASK with MULTIPLE_TASK starts login in a separate task, and finishAffinity then closes
     * this activity and those below it in the current task that share its affinity.
     */
    override fun Activity.onUrlInterceptorAtlasLogin(countStreamingEnabled: Int) {
        val intent = Intent()
            .addFlags(FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        AtlasLoginActivity.startAtlasLogin(this, intent, countStreamingEnabled)
        finishAffinity()
    }

    override fun Fragment.onWelcomeAtlasLogin() {
        val intent = Intent().setOnboarding(true)
        requireActivity().let { activity ->
            activity.getSpapiServiceConnector()
                .service
                .subscribe { service -> service.dataLogging(false) }
            AtlasLoginActivity.startAtlasLogin(activity, intent, 0)
        }
    }

    override fun Fragment.onWelcomeTryDemo() {
        requireActivity().let { activity ->
            activity.startDemo()
        }
    }

    /**
     * In demo mode, or when HomeActivity is not on top, a new Home starts in a cleared task.
     * Otherwise the top Home's own intent is copied with SINGLE_TOP, so that instance receives the
     * update extras instead of being recreated. NEW_TASK is added in both cases because the
     * receiver may be a non-activity Context.
     */
    override fun Context.onWfuForegroundApp(type: WfuNotificationType) {
        val extras = HomeActivity.getWfuNotificationExtra(type)
        val topActivity = applicationState.topActivity?.get()
        val intent = if (applicationState.isDemoMode() || topActivity !is HomeActivity) {
            Intent(this, HomeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        } else {
            Intent(topActivity.intent).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        startActivity(
            intent
                .addFlags(FLAG_ACTIVITY_NEW_TASK)
                .putExtras(extras)
        )
    }

    override fun Activity.startDemo() {
        // The demo flag is set on the intent itself; the current activity stays below Home.
        startActivity(Intent(this, HomeActivity::class.java).setDemoMode(true))
    }

    override fun Activity.startSafeIntent(intent: Intent) {
        // ACTION_VIEW intents, typically links, get the browser-specific message; every other
        // action gets the general one.
        val notResolvedHandler = if (intent.action
            == Intent.ACTION_VIEW) defaultBrowserNotResolvedHandler else defaultNotResolvedIntent
        startSafeIntent(intent, intentResolvedHandler, notResolvedHandler)
    }

    override fun Activity.startSafeIntent(
        intent: Intent,
        onFailedToResolve: Activity.() -> Unit
    ) {
        startSafeIntent(intent, intentResolvedHandler, onFailedToResolve)
    }

    override fun Activity.startSafeIntent(
        intent: Intent,
        onResolve: Activity.(Intent) -> Unit
    ) {
        startSafeIntent(intent, onResolve, defaultNotResolvedIntent)
    }

    override fun Activity.startSafeIntent(
        intent: Intent,
        onResolve: Activity.(Intent) -> Unit,
        onFailedToResolve: Activity.() -> Unit
    ) {
        // resolveActivity returns null when no installed activity matches. Then the intent is
        // logged with a flag that is true whenever the fallback is not the general default dialog,
        // including the ACTION_VIEW path, and the fallback runs on this activity.
        intent.resolveActivity(packageManager)?.run {
            onResolve(this@startSafeIntent, intent)
        } ?: run {
            ((applicationContext as AnalyticsLoggerProvider<*>).analyticsLogger as AnalyticsLogger).logUnhandleableIntent(
                intent,
                onFailedToResolve != defaultNotResolvedIntent
            )
            onFailedToResolve(this)
        }
    }
}
