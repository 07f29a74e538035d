/*
 * Extension properties give an Activity or Fragment the data sync consent DI component and its
 * analytics logger; Fragment lookups go through the host activity.
 */
package com.privario.nucleussmart.datasyncconsent.util

import android.app.Activity
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.datasyncconsent.di.DataSyncConsentComponent
import com.privario.nucleussmart.datasyncconsent.util.analytics.AnalyticsLogger
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent

val Activity.analyticsLogger: AnalyticsLogger
    get() = component.provideDataSyncConsentAnalyticsLogger()

val Fragment.analyticsLogger: AnalyticsLogger
    get() = component.provideDataSyncConsentAnalyticsLogger()

/**
 * Demo mode picks both the component key and the lookup flag, and the assertion throws if no
 * component was provided.
 */
val Activity.component: DataSyncConsentComponent
    get() = getProvidedComponent<DataSyncConsentComponent>(ComponentKey.from(isDemoMode()), isDemoMode())!!

val Fragment.component: DataSyncConsentComponent
    get() = requireActivity().component
