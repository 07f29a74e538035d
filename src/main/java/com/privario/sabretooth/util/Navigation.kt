package com.privario.sabretooth.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.privario.sabretooth.ui.activity.BasicContainerActivity

/**
 * Returns a nullable navigation object defined by `*Navigation` interface.
 */
val Activity.navigation: Any?
    get() = (this as NavigationProvider<*>).navigation

/**
 * Returns a nullable navigation object defined by `*Navigation` interface.
 */
val Context.navigation: Any?
    get() = (this as NavigationProvider<*>).navigation

/**
 * Launch navigation from a fragment. Activity navigation is used under the hood so the hosting
 * activity must be a [NavigationProvider].
 */
inline fun <T> Fragment.navigate(destination: T.() -> Unit) {
    // Throws IllegalStateException when the fragment is not attached.
    val activity = requireActivity()
    // Unchecked cast: a wrong T only fails with ClassCastException when destination uses it.
    @Suppress("UNCHECKED_CAST")
    destination(activity.navigation as T)
}

/**
 * Launch navigation from a `BasicContainerActivity`.
 */
inline fun <T> BasicContainerActivity.navigate(destination: T.() -> Unit) {
    @Suppress("UNCHECKED_CAST")
    destination(navigation as T)
}

/**
 * Launch navigation from an `Activity`.
 */
inline fun Activity.safeNavigate(destination: SafeIntentNavigation.() -> Unit) {
    // Safe navigation comes from the Application, not the Activity, so the application must
    // implement NavigationProvider with a SafeIntentNavigation.
    destination(application.navigation as SafeIntentNavigation)
}

/**
 * Launch navigation from a `Fragment`.
 */
inline fun Fragment.safeNavigate(destination: SafeIntentNavigation.() -> Unit) {
    // Uses the application's navigation, not the hosting activity's.
    destination(requireActivity().application.navigation as SafeIntentNavigation)
}

/**
 * Launch a view intent activity for the specified uri.
 */
fun Activity.startSafeUriIntent(uri: String) {
    with(application.navigation as SafeIntentNavigation) { startSafeIntent(Intent(Intent.ACTION_VIEW, Uri.parse(uri))) }
}

/**
 * Launch a view intent activity for the specified uri.
 */
fun Fragment.startSafeUriIntent(uri: String) {
    // The activity is passed as the launching context so the intent starts in the current task.
    val activity = requireActivity()
    with(activity.application.navigation as SafeIntentNavigation) { activity.startSafeIntent(Intent(Intent.ACTION_VIEW, Uri.parse(uri))) }
}

/**
 * Returns the navigation of this activity (a [NavigationProvider]) as [T].
 */
@Suppress("UNCHECKED_CAST")
@JvmName("navigationAs")
fun <T> Activity.getNavigation(): T = navigation as T
