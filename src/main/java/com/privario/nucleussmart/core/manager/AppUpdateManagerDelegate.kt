/*
 * Publishes app update progress as an observable stream of AppUpdateState values, with calls to
 * check for an update and to request, suppress or report confirmations.
 */
package com.privario.nucleussmart.core.manager

import android.app.Activity

import io.reactivex.Observable

interface AppUpdateManagerDelegate {
    val appUpdateStateObservable: Observable<AppUpdateState>
    fun checkUpdate()
    fun requestDownloadConfirmation(activity: Activity)
    fun suppressDownloadConfirmation()
    fun downloadConfirmed()
    fun installConfirmed()
}
