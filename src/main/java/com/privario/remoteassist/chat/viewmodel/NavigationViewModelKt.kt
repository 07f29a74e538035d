/*
 * Maps each navigation screen to the screen identifier used for analytics logging.
 */
@file:JvmName("NavigationViewModelKt")

package com.privario.remoteassist.chat.viewmodel

import com.privario.sabretooth.analytics.RemoteAssistScreen

/**
 * The when has no else, so a new Screen entry fails to compile until it is mapped here. Note that
 * WELCOME maps to HOME_SCREEN and POST_SESSION to POST_ASSIST_SCREEN.
 */
fun Screen.toRemoteAssistScreen(): RemoteAssistScreen {
    return when (this) {
        Screen.WELCOME -> RemoteAssistScreen.HOME_SCREEN
        Screen.ABOUT -> RemoteAssistScreen.ABOUT_SCREEN
        Screen.MICROPHONE_PERMISSION -> RemoteAssistScreen.MIC_PERMISSION_SCREEN
        Screen.CAMERA_PERMISSION -> RemoteAssistScreen.CAMERA_PERMISSION_SCREEN
        Screen.GET_STARTED -> RemoteAssistScreen.GET_STARTED_SCREEN
        Screen.JOIN_THE_CALL -> RemoteAssistScreen.JOIN_THE_CALL_SCREEN
        Screen.REMOTE_SESSION -> RemoteAssistScreen.REMOTE_SESSION_SCREEN
        Screen.POST_SESSION -> RemoteAssistScreen.POST_ASSIST_SCREEN
        Screen.CAMERA_SETTINGS_PERMISSION -> RemoteAssistScreen.CAMERA_SETTINGS_PERMISSION_SCREEN
        Screen.MICROPHONE_SETTINGS_PERMISSION -> RemoteAssistScreen.MIC_SETTINGS_PERMISSION_SCREEN
    }
}
