/*
 * Filters an application-state stream down to the emissions where demo mode flips.
 */
@file:JvmName("RxUtilsKt")

package com.privario.clientremote.util

import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.model.ApplicationState
import io.reactivex.Observable
import io.reactivex.functions.BiPredicate

/**
 * Returning true marks two states as the same, so distinctUntilChanged drops emissions while demo
 * mode stays unchanged.
 */
private val demoModeChanged = BiPredicate<ApplicationState, ApplicationState> { prev, curr -> prev.isDemoMode() == curr.isDemoMode() }

internal fun Observable<ApplicationState>.distinctDemoModeChangedChanged(): Observable<ApplicationState> =
    distinctUntilChanged(demoModeChanged)
