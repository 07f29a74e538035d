package com.privario.nucleussmart.settings.util

import android.app.Activity

import androidx.fragment.app.Fragment

import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.settings.di.SettingsComponent
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent

/**
 * Helper property to get [AnalyticsLogger] in [Activity].
 */
val Activity.analyticsLogger: AnalyticsLogger
    get() = getComponent().provideSettingsAnalyticsLogger()

/**
 * Helper property to get [AnalyticsLogger] in [Fragment].
 */
val Fragment.analyticsLogger: AnalyticsLogger
    get() = getComponent().provideSettingsAnalyticsLogger()

/**
 * Helper function to get [SettingsComponent] component in [Activity].
 */
fun Activity.getComponent(): SettingsComponent =
    getProvidedComponent<SettingsComponent>(
        ComponentKey.from(isDemoMode()),
        isDemoMode()
    )!!

/**
 * Helper function to get [SettingsComponent] component in [Fragment].
 */
fun Fragment.getComponent(): SettingsComponent =
    requireActivity().getComponent()

@JvmName("getComponentOf")
fun getComponent(fragment: Fragment): SettingsComponent = fragment.getComponent()
