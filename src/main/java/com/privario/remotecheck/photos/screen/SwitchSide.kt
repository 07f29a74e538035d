/*
 * Defines the switch-side screen; its view declares no callbacks of its own, and its presenter
 * only passes the start-activity tap to the manager.
 */
package com.privario.remotecheck.photos.screen

import com.privario.remotecheck.photos.manager.PhotosActivityManager
import com.privario.sabretooth.screen.Screen
import javax.inject.Inject

/**
 * Contract model for switch side screen.
 */
object SwitchSide {

    interface View : Screen.View<Error>

    sealed class Error : Screen.Error()

    class Presenter @Inject constructor(
            private val manager: PhotosActivityManager) : Screen.Presenter<View>() {

        fun processStartActivityClick() {
            manager.onSwitchSideStartActivity()
        }

    }

}
