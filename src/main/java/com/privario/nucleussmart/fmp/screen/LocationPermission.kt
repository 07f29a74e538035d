/*
 * Decides which location-permission control the screen offers. The presenter asks
 * PermissionRequestResolver whether the system permission prompt can still be shown, or else
 * whether the app's permission settings can be opened, and calls the matching View method. Both
 * presenter methods do their view work on the thread of the presenter's handler looper, either at
 * once or by posting, and only while a view is attached.
 */
package com.privario.nucleussmart.fmp.screen

import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.PermissionRequestResolver
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import javax.inject.Inject

object LocationPermission {

    interface View : Screen.View<Error> {

        fun onShowLocationPermissionRequest()

        fun enableShowLocationPermissionRequest()

        fun onShowApplicationPermissionsSettings()

        fun enableShowApplicationPermissionsSettings()

        fun disableAccessLocationPermission()
    }

    /**
     * Holds no state of its own: every decision is read fresh from the resolver each time a method
     * runs, so calling updateView again after the user answers the prompt refreshes the control.
     */
    class Presenter @Inject
    constructor(
        val permissionRequestResolver: PermissionRequestResolver
    ) : Screen.Presenter<View>() {

        // Reacts to the user asking for location access by showing the prompt when the resolver
        // allows it and otherwise sending the user to the settings screen; unlike updateView, it
        // never ends in the disabled state.
        fun processAccessLocationPermissionRequested() {
            // On the handler's thread the action runs at once; from any other thread it is posted,
            // so the resolver is checked when the posted runnable runs, not at call time.
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached(object : MvpBasePresenter.ViewAction<View> {
                    public override fun run(view: View) {
                        if (permissionRequestResolver.canShowLocationPermissionRequest()) {
                            view.onShowLocationPermissionRequest()
                        } else {
                            view.onShowApplicationPermissionsSettings()
                        }
                    }
                })
            } else {
                handler.post(object : Runnable {
                    public override fun run() {
                        ifViewAttached(object : MvpBasePresenter.ViewAction<View> {
                            public override fun run(view: View) {
                                if (permissionRequestResolver.canShowLocationPermissionRequest()) {
                                    view.onShowLocationPermissionRequest()
                                } else {
                                    view.onShowApplicationPermissionsSettings()
                                }
                            }
                        })
                    }
                })
            }
        }

        // Picks one of three states in priority order: the prompt beats settings, and the control
        // is disabled only when the resolver allows neither.
        fun updateView() {
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached(object : MvpBasePresenter.ViewAction<View> {
                    public override fun run(view: View) {
                        if (permissionRequestResolver.canShowLocationPermissionRequest()) {
                            view.enableShowLocationPermissionRequest()
                        } else if (permissionRequestResolver.canShowApplicationPermissionsSettings()) {
                            view.enableShowApplicationPermissionsSettings()
                        } else {
                            view.disableAccessLocationPermission()
                        }
                    }
                })
            } else {
                handler.post(object : Runnable {
                    public override fun run() {
                        ifViewAttached(object : MvpBasePresenter.ViewAction<View> {
                            public override fun run(view: View) {
                                if (permissionRequestResolver.canShowLocationPermissionRequest()) {
                                    view.enableShowLocationPermissionRequest()
                                } else if (permissionRequestResolver.canShowApplicationPermissionsSettings()) {
                                    view.enableShowApplicationPermissionsSettings()
                                } else {
                                    view.disableAccessLocationPermission()
                                }
                            }
                        })
                    }
                })
            }
        }
    }

    class Error : Screen.Error()
}
