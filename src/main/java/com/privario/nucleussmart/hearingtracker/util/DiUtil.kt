/*
 * Resolves the hearing tracker dependency component from an activity or a fragment and exposes its
 * analytics logger. A fragment goes through its host activity, so it must be attached, because
 * requireActivity throws otherwise. The activity lookup keys the component by demo mode, and the
 * non-null assertion throws if no component was provided.
 */
package com.privario.nucleussmart.hearingtracker.util

import android.app.Activity

import androidx.fragment.app.Fragment

import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.hearingtracker.di.HearingTrackerComponent
import com.privario.nucleussmart.hearingtracker.util.analytics.AnalyticsLogger
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent

val Activity.analyticsLogger: AnalyticsLogger get() = component.provideHearingTrackerAnalyticsLogger()
val Fragment.analyticsLogger: AnalyticsLogger get() = component.provideHearingTrackerAnalyticsLogger()

val Activity.component: HearingTrackerComponent get() = getProvidedComponent<HearingTrackerComponent>(ComponentKey.from(isDemoMode()), isDemoMode())!!
val Fragment.component: HearingTrackerComponent get() = requireActivity().component

@JvmName("fragmentComponent") fun Fragment.getComponent(): HearingTrackerComponent = component

/**
 * The JvmName annotations give Java callers distinct names for the fragment lookup.
 */
@JvmName("componentOf") fun getComponent(fragment: Fragment): HearingTrackerComponent = fragment.component
