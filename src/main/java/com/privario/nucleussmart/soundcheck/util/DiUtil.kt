/*
 * Extension properties that let activities and fragments reach the SoundCheckComponent and its
 * analytics logger. An activity looks up its component keyed by demo mode, and a fragment
 * delegates to its host activity.
 */
package com.privario.nucleussmart.soundcheck.util

import android.app.Activity
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.soundcheck.di.SoundCheckComponent
import com.privario.nucleussmart.soundcheck.util.analytics.AnalyticsLogger
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent

val Activity.analyticsLogger: AnalyticsLogger
    get() = component.provideSoundCheckAnalyticsLogger()

val Fragment.analyticsLogger: AnalyticsLogger
    get() = component.provideSoundCheckAnalyticsLogger()

/**
 * The !! throws if no component has been provided for the current demo-mode key.
 */
val Activity.component: SoundCheckComponent
    get() = getProvidedComponent<SoundCheckComponent>(
        ComponentKey.from(isDemoMode()),
        isDemoMode(),
    )!!

/**
 * requireActivity throws when the fragment is not attached.
 */
val Fragment.component: SoundCheckComponent
    get() = requireActivity().component

/**
 * Java callers see this as componentOf.
 */
@JvmName("componentOf") fun getComponent(fragment: Fragment): SoundCheckComponent = fragment.component
