/*
 * Looks up the onboarding DI component keyed by demo mode and builds the extra menu delegate from
 * it.
 */
package com.privario.nucleussmart.onboarding.util

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment

import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.onboarding.di.NsaOnboardingCommonComponent
import com.privario.nucleussmart.onboarding.ui.menu.ExtraOnboardingMenuDelegate
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent

fun Activity.createExtraMenuDelegate(): ExtraOnboardingMenuDelegate =
    getComponent(isDemoMode()).provideExtraOnboardingMenuDelegate().also { it.activity = this }

fun Context.getComponent(isDemoMode: Boolean): NsaOnboardingCommonComponent =
    getProvidedComponent<NsaOnboardingCommonComponent>(ComponentKey.from(isDemoMode), isDemoMode)!!

fun Fragment.getComponent(isDemoMode: Boolean): NsaOnboardingCommonComponent =
    requireActivity().getComponent(isDemoMode)
