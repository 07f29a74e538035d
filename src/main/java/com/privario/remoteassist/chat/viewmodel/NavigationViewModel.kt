/*
 * Decides which screen the chat flow shows and which outside screen to open, and publishes both as
 * LiveData for the view. A screen requested by the navigation source is combined with the current
 * permission status. While microphone or camera access is missing, the matching request or
 * settings screen replaces the requested one. Each new screen is logged to analytics and tagged as
 * popped back by comparing enum order. Settings requests and URL requests are merged into one
 * single-shot external screen value, and both subscriptions live from construction until
 * onCleared.
 */
package com.privario.remoteassist.chat.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.privario.remoteassist.chat.model.Permission
import com.privario.remoteassist.chat.model.PermissionGrantStatusProvider
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.viewmodel.BaseViewModel

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/** The ViewModel for the Session navigation. */
class NavigationViewModel(
    private val chatNavigation: RemoteAssistChatNavigation,
    permissionGrantStatusProvider: PermissionGrantStatusProvider,
    analyticsLogger: RemoteAssistAnalyticsLogger
) : BaseViewModel() {

    /**
     * Holds the last shown screen and starts with no value, so the first emission always counts as
     * a change.
     */
    private val _currentScreenInformation: MutableLiveData<NavigationInformation> = MutableLiveData()
    val currentScreenInformation: LiveData<NavigationInformation> = _currentScreenInformation

    /**
     * Set to a request and then straight back to None, so it acts as a one-shot event rather than
     * a lasting state.
     */
    private val _externalScreen = MutableLiveData<ExternalScreen>()
    val externalScreen: LiveData<ExternalScreen> = _externalScreen

    /**
     * Owns both subscriptions made in init and is disposed in onCleared.
     */
    private val disposables = CompositeDisposable()

    init {
        // Clearing the denied flags for both permissions means a missing permission first routes
        // to the request screen, not the settings screen.
        permissionGrantStatusProvider.setPermissionDeniedState(Permission.MICROPHONE, false)
        permissionGrantStatusProvider.setPermissionDeniedState(Permission.CAMERA, false)
        // Emits only after both sources have emitted once. After that, a permission change
        // re-evaluates the last requested screen, so granting access moves the user on without a
        // new navigation request.
        val combinedObservable = Observable.combineLatest(
            permissionGrantStatusProvider.permissionStatusChanged,
            chatNavigation.screenChangedObservable
        ) { _, nextVisibleScreen ->

            val hasMicPermission =
                permissionGrantStatusProvider.isPermissionGranted(Permission.MICROPHONE)
            val hasCameraPermission =
                permissionGrantStatusProvider.isPermissionGranted(Permission.CAMERA)
            // An empty request passes through unchanged and is ignored by the subscriber.
            when (nextVisibleScreen) {
                Option.Empty -> {
                    Option.Empty
                }

                is Option.Just -> {
                    // Microphone is checked before camera, and each case is split by its denied
                    // flag. For example, with the mic granted and the camera missing and flagged
                    // denied, the result is CAMERA_SETTINGS_PERMISSION.
                    val screen =
                        if (nextVisibleScreen.value == Screen.WELCOME || nextVisibleScreen.value == Screen.ABOUT) {
                            // no permission required
                            nextVisibleScreen.value
                        } else if (!hasMicPermission &&
                            !permissionGrantStatusProvider.getPermissionDeniedState(
                                Permission.MICROPHONE
                            )
                        ) {
                            // Microphone permission not granted and not marked as denied
                            Screen.MICROPHONE_PERMISSION
                        } else if (!hasMicPermission) {
                            // Microphone permission not granted and marked as denied
                            Screen.MICROPHONE_SETTINGS_PERMISSION
                        } else if (!hasCameraPermission &&
                            !permissionGrantStatusProvider.getPermissionDeniedState(
                                Permission.CAMERA
                            )
                        ) {
                            // Microphone is granted, camera permission not granted and not marked as denied
                            Screen.CAMERA_PERMISSION
                        } else if (!hasCameraPermission) {
                            // Camera permission not granted and marked as denied
                            Screen.CAMERA_SETTINGS_PERMISSION
                        } else {
                            // Both permissions are granted, so the requested screen is shown as
                            // is.
                            nextVisibleScreen.value
                        }

                    Option.Just(screen)
                }
            }
        }.distinctUntilChanged()

        // distinctUntilChanged drops a result equal to the previous one, and setValue below has to
        // run on the main thread.
        disposables += combinedObservable
            .observeOnMain()
            .subscribe {
                // Compared against the LiveData value, so a route to the screen already shown is
                // neither logged nor re-published.
                val currentNavigationInformation = currentScreenInformation.value
                val currentScreen = currentNavigationInformation?.screen

                when (it) {
                    is Option.Empty -> Unit

                    else -> {
                        // The when above only yields Empty or Just, so this branch always holds a
                        // Just.
                        val just = it as Option.Just<Screen>
                        if (just.value != currentScreen) {
                            val newScreen = just.value
                            // Relies on the declaration order of Screen, where a lower ordinal
                            // means going back. With no current screen the base is 0, so the first
                            // screen is never marked as popped back.
                            val isPoppedBack = newScreen.ordinal < (currentScreen?.ordinal ?: 0)
                            // Logged once per actual change, before observers are notified.
                            analyticsLogger.logScreen(newScreen.toRemoteAssistScreen())
                            _currentScreenInformation.value = NavigationInformation(newScreen, isPoppedBack)
                        }
                    }
                }
            }

        // Settings requests and URL requests share one stream, and each emission becomes its own
        // one-shot external screen.
        disposables += Observable.merge<ExternalScreen>(
            permissionGrantStatusProvider.settingResolutionRequest.map { ExternalScreen.ApplicationSettings },
            chatNavigation.requestedUris.map { url -> ExternalScreen.OpenUrl(url) }
        )
            .observeOnMain()
            .subscribe {
                // Publish the request, then immediately reset the value to None.
                _externalScreen.value = it
                // Active observers get the request synchronously on the previous line. Resetting
                // to None keeps an observer that attaches later, such as after recreation, from
                // replaying it.
                _externalScreen.value = ExternalScreen.None
            }
    }

    /**
     * Disposes both subscriptions so the sources stop reaching this model once it is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
