/*
 * Gives the current ApplicationState directly and as an RxJava Observable for subscribers.
 */
package com.privario.sabretooth.util

import com.privario.sabretooth.model.ApplicationState

import io.reactivex.Observable

interface ApplicationStateProvider {
    val applicationState: ApplicationState
    val applicationStateObservable: Observable<ApplicationState>
}
