package com.privario.sabretooth.util

import io.reactivex.Observable

/**
 * Each stream reports operating system settings, and observeAnySystemSoundsEnabled reduces the
 * sound list to a boolean.
 */
interface OsSettingsStateObservable {

    /**
     * A reactive stream which emits the list of enabled [SystemSound]s.
     *
     * The list will be non-empty if **any** system sound is enabled, otherwise empty.
     */
    fun observeSystemSoundsEnabled(): Observable<List<SystemSound>>

    /**
     * A reactive stream which emits a boolean indicating the hearing aid streaming state.
     */
    fun observeHearingAidStreamingState(): Observable<Boolean>
}
