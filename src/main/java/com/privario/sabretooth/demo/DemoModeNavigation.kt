package com.privario.sabretooth.demo

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.privario.sabretooth.model.ApplicationState

/**
 * Extension function to check if this [Activity] was launched for demo mode.
 */
fun Activity.isDemoMode() = intent.getBooleanExtra(EXTRA_IS_DEMO_MODE, false)

/**
 * Extension function to check if this [Fragment] was launched for demo mode.
 */
fun Fragment.isDemoMode() = requireActivity().isDemoMode()

/**
 * Extension function to check if the application is currently in demo mode.
 */
fun ApplicationState.isDemoMode() = topActivity?.get()?.isDemoMode() ?: false

/**
 * Marks this [Intent] as launching (or not launching) demo mode.
 */
fun Intent.setDemoMode(isDemoMode: Boolean): Intent {
    // Returns the same intent, so calls can be chained while building it.
    return putExtra(EXTRA_IS_DEMO_MODE, isDemoMode)
}

/**
 * Intents without this extra are read as not being in demo mode.
 */
private const val EXTRA_IS_DEMO_MODE = "IS_DEMO_MODE"
