/*
 * Resolves dependency-injection components for the current demo mode and builds menu delegates
 * bound to an activity. Each delegate needs its activity assigned before it is used, so the
 * factories set that field before returning.
 */
package com.privario.nucleussmart.core.util

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.privario.nucleussmart.core.di.NsaCoreComponent
import com.privario.nucleussmart.core.ui.ExtraMenuDelegate
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.ui.menu.DemoModeMenuCallbacksDelegate
import com.privario.sabretooth.util.getProvidedComponent
import com.privario.sabretooth.util.getSabretoothComponent

fun AppCompatActivity.createDemoModeMenuDelegate(): DemoModeMenuCallbacksDelegate {
    val delegate = getSabretoothComponent(
        isDemoMode()
    ).provideDemoModeMenuCallbacksDelegate()
    delegate.activity = this
    return delegate
}

fun AppCompatActivity.createExtraMenuDelegate(): ExtraMenuDelegate {
    val delegate = getComponent(isDemoMode()).provideExtraMenuDelegate()
    delegate.activity = this
    return delegate
}

fun Context.getComponent(isDemoMode: Boolean): NsaCoreComponent {
    // The `!!` throws a NullPointerException when no NsaCoreComponent is provided for this
    // demo-mode key, and createExtraMenuDelegate calls this function.
    val component: NsaCoreComponent =
        getProvidedComponent(ComponentKey.from(isDemoMode), isDemoMode)!!
    return component
}
