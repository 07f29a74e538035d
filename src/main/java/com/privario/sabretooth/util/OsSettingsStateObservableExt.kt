@file:JvmName("OsSettingsStateObservableKt")

package com.privario.sabretooth.util

import io.reactivex.Observable

/**
 * A reactive stream which emits a boolean indicating whether there are any system sounds enabled for the user.
 *
 * This is driven by the state of [OsSettingsStateObservable.observeSystemSoundsEnabled].
 */
fun OsSettingsStateObservable.observeAnySystemSoundsEnabled(): Observable<Boolean> =
    observeSystemSoundsEnabled().map { it.isNotEmpty() }
