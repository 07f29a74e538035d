/*
 * Singleton delegate that does nothing: every call is a no-op and the state stream is
 * Observable.empty(), which completes without emitting, so subscribers never receive an
 * AppUpdateState.
 */
package com.privario.nucleussmart.core.manager

import android.app.Activity

import io.reactivex.Observable

object NoAppUpdateManagerDelegate : AppUpdateManagerDelegate {
    override val appUpdateStateObservable: Observable<AppUpdateState> = Observable.empty()
    override fun checkUpdate() {
        // noop
    }

    override fun requestDownloadConfirmation(activity: Activity) {
        // noop
    }

    override fun suppressDownloadConfirmation() {
        // noop
    }

    override fun downloadConfirmed() {
        // noop
    }

    override fun installConfirmed() {
        // noop
    }
}
