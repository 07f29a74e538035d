/*
 * RxJava predicate that passes an application state only while the app is in the foreground.
 */
package com.privario.nucleussmart.core.screen.notification

import com.privario.sabretooth.model.ApplicationState

import io.reactivex.functions.Predicate

internal object ForegroundWaitingForRebootPredicate : Predicate<ApplicationState> {
    override fun test(applicationState: ApplicationState): Boolean = applicationState.isForeground
}
