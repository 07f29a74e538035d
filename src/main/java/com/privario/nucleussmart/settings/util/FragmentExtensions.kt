/*
 * Keeps a service-connected flag in a preference fragment's arguments bundle under one key, and
 * reading it with no bundle or no key gives true.
 */
package com.privario.nucleussmart.settings.util

import android.os.Bundle

import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.BaseMvpPreferenceFragment
import com.hannesdorfmann.mosby3.mvp.MvpView

private const val ARG_CONNECTED = "CONNECTED"

/** State of service held by the fragment arguments */
var <V : MvpView, P : Screen.Presenter<V>> BaseMvpPreferenceFragment<V, P>.isServiceConnected: Boolean
    get() = (arguments?.getBoolean(ARG_CONNECTED, true) ?: true)
    set(value) {
        // Reuses the existing arguments and creates a bundle only when none is set.
        arguments = (arguments ?: Bundle()).apply {
            putBoolean(ARG_CONNECTED, value)
        }
    }
