@file:JvmName("NavigationKt")

package com.privario.nucleussmart.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.core.util.analytic.asDemoable
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.demo.setDemoMode
import com.privario.sabretooth.rx.distinctUntilTopActivityChanged
import com.privario.sabretooth.util.ApplicationStateProvider
import com.privario.sabretooth.util.NavigationProvider
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Extra keys are private; callers set and read them only through the helpers below, so the writer
 * and reader always agree on key and type.
 */
private const val EXTRA_CONNECTED = "CONNECTED"
private const val EXTRA_REQUEST_ENABLE_BLUETOOTH = "REQUEST_ENABLE_BLUETOOTH"

/**
 * Extract the navigation helper from the application context.
 */
internal fun Context.getNavigation(): Navigation = (applicationContext as NavigationProvider<*>)
    .navigation as Navigation

internal fun Intent.setConnected(connected: Boolean): Intent = putExtra(EXTRA_CONNECTED, connected)
/**
 * Defaults to true, so an activity started without the extra counts as connected.
 */
internal val Activity.isConnected
    get() = intent.getBooleanExtra(EXTRA_CONNECTED, true)

internal fun Intent.requestEnableBluetooth(): Intent = putExtra(EXTRA_REQUEST_ENABLE_BLUETOOTH, true)
/**
 * Defaults to false: Bluetooth is requested only when requestEnableBluetooth was called on the
 * intent.
 */
internal val Intent.isRequestEnableBluetooth
    get() = getBooleanExtra(EXTRA_REQUEST_ENABLE_BLUETOOTH, false)

/**
 * Allows navigation to be performed from a Fragment.
 */
internal inline fun Fragment.navigate(destination: Navigation.() -> Unit) {
    // requireContext throws IllegalStateException when the fragment is not attached.
    destination(requireContext().getNavigation())
}

/**
 * Allows navigation to be performed from an Activity.
 */
internal inline fun Activity.navigate(destination: Navigation.() -> Unit) {
    destination(getNavigation())
}

/**
 * Allows navigation to be performed from a Context.
 */
internal inline fun Context.navigate(destination: Navigation.() -> Unit) {
    destination(getNavigation())
}

/**
 * Start a demoable activity from a fragment.
 */
internal fun Fragment.startDemoableActivity(intent: Intent) {
    requireActivity().startDemoableActivity(intent)
}

/**
 * Start a demoable activity from an activity.
 */
internal fun Activity.startDemoableActivity(intent: Intent) {
    // The new activity inherits the caller's demo flag, so demo mode carries on across screens.
    intent.setDemoMode(isDemoMode())
    startActivity(intent)
}

internal fun Activity.startDemo() {
    // The demo component is built in the background on the computation scheduler while navigation
    // goes ahead right away, without waiting for it.
    startDemoInitialization()
    getNavigation().run { startDemo() }
}

internal fun Context.startDemoInitialization() {
    Completable.fromAction {
        asDemoable.ensureDemoComponent()
    }
        .subscribeOn(Schedulers.computation())
        .subscribe()
}

/**
 * Finishes activities one by one while the top activity is still in demo mode. Once a non-demo
 * activity is on top, it releases the demo component and stops listening.
 */
internal fun Activity.exitDemo() {
    // The subscriber needs a reference to its own Disposable, so the variable is declared before
    // it is assigned. It is null only if the first event arrives synchronously during subscribe.
    var subscription: Disposable? = null
    subscription =
        (applicationContext as ApplicationStateProvider)
            .applicationStateObservable
            .distinctUntilTopActivityChanged()
            .subscribe { state ->
                if (state.isDemoMode()) {
                    // Finishing the top activity changes the top activity, which sends the next
                    // state through distinctUntilTopActivityChanged.
                    state.topActivity?.get()?.finish()
                } else {
                    asDemoable.releaseDemoComponent()
                    subscription?.dispose()
                }
            }
}

/**
 * Starts the target as the root of a fresh task, clearing the existing back stack.
 */
internal fun Intent.clearTask(): Intent = addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

/**
 * Starts an Intent whilst guarding against failed ones that cannot be resolved.
 * @param intent navigation target
 */
internal fun Activity.startSafeIntent(intent: Intent) = getNavigation().run {
    this@startSafeIntent.startSafeIntent(intent = intent)
}

/**
 * Starts an Intent whilst guarding against failed ones that cannot be resolved.
 * @param intent navigation target
 * @param onResolve passthrough to allow pickup and additional processing of resolveActivity
 */
internal fun Activity.startSafeIntent(intent: Intent, onResolve: (activity: Activity, resolvedIntent: Intent) -> Unit) = getNavigation().run {
    this@startSafeIntent.startSafeIntent(
        intent = intent,
        onResolve = onResolve
    )
}

/**
 * Starts an Intent whilst guarding against failed ones that cannot be resolved.
 * @param intent navigation target
 * @param onFailedToResolve called when the resolveActivity returns null
 */
@Suppress("unused")
internal fun Activity.startSafeIntent(intent: Intent, onFailedToResolve: (activity: Activity) -> Unit) = getNavigation().run {
    this@startSafeIntent.startSafeIntent(
        intent = intent,
        onFailedToResolve = onFailedToResolve
    )
}

/**
 * Launch a uri in the most appropriate application.
 */
internal fun Activity.startSafeUriIntent(uri: String) = startSafeIntent(
    Intent(Intent.ACTION_VIEW, Uri.parse(uri))
)

/**
 * Launch a uri in the most appropriate application.
 */
internal fun Activity.startSafeUriIntent(uri: Uri) = startSafeIntent(
    Intent(Intent.ACTION_VIEW, uri)
)

/**
 * Starts an Intent whilst guarding against failed ones that cannot be resolved.
 * @param intent navigation target
 * @param onResolve passthrough to allow pickup and additional processing of resolveActivity
 */
internal fun Fragment.startSafeIntent(intent: Intent, onResolve: (activity: Activity, resolvedIntent: Intent) -> Unit) =
    requireActivity().startSafeIntent(
        intent = intent,
        onResolve = onResolve
    )

/**
 * Starts an Intent whilst guarding against failed ones that cannot be resolved.
 * @param intent navigation target
 * @param onFailedToResolve called when the resolveActivity returns null
 */
internal fun Fragment.startSafeIntent(intent: Intent, onFailedToResolve: (activity: Activity) -> Unit) =
    requireActivity().startSafeIntent(
        intent = intent,
        onFailedToResolve = onFailedToResolve
    )

/**
 * Starts an Intent whilst guarding against failed ones that cannot be resolved.
 * @param intent navigation target
 */
internal fun Fragment.startSafeIntent(intent: Intent) =
    requireActivity().startSafeIntent(
        intent = intent
    )

/**
 * Launch a uri in the most appropriate application.
 */
internal fun Fragment.startSafeUriIntent(uri: String) =
    requireActivity().startSafeUriIntent(
        uri = uri
    )

/**
 * Launch a uri in the most appropriate application.
 */
internal fun Fragment.startSafeUriIntent(uri: Uri) =
    requireActivity().startSafeUriIntent(
        uri = uri
    )
