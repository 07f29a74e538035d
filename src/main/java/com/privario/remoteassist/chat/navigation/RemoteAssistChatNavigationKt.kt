/*
 * Defines the back path through the chat flow. REMOTE_SESSION leads back to JOIN_THE_CALL, then to
 * GET_STARTED, then to WELCOME, and ABOUT also returns to WELCOME.
 */
@file:JvmName("RemoteAssistChatNavigationKt")

package com.privario.remoteassist.chat.navigation

import com.privario.remoteassist.chat.viewmodel.Screen
import com.privario.remoteassist.chat.viewmodel.Screen.ABOUT
import com.privario.remoteassist.chat.viewmodel.Screen.CAMERA_PERMISSION
import com.privario.remoteassist.chat.viewmodel.Screen.CAMERA_SETTINGS_PERMISSION
import com.privario.remoteassist.chat.viewmodel.Screen.GET_STARTED
import com.privario.remoteassist.chat.viewmodel.Screen.JOIN_THE_CALL
import com.privario.remoteassist.chat.viewmodel.Screen.MICROPHONE_PERMISSION
import com.privario.remoteassist.chat.viewmodel.Screen.MICROPHONE_SETTINGS_PERMISSION
import com.privario.remoteassist.chat.viewmodel.Screen.POST_SESSION
import com.privario.remoteassist.chat.viewmodel.Screen.REMOTE_SESSION
import com.privario.remoteassist.chat.viewmodel.Screen.WELCOME

fun Screen.getPreviousScreen(): Screen? {
    // Null means the screen has no predecessor in the flow, which onNavigateBack treats as an exit
    // for WELCOME and as a no-op for the rest. With no else branch, each new Screen value needs a
    // case here to compile.
    return when (this) {
        WELCOME,
        POST_SESSION,
        CAMERA_PERMISSION,
        CAMERA_SETTINGS_PERMISSION,
        MICROPHONE_PERMISSION,
        MICROPHONE_SETTINGS_PERMISSION -> null
        GET_STARTED,
        ABOUT -> WELCOME
        JOIN_THE_CALL -> GET_STARTED
        REMOTE_SESSION -> JOIN_THE_CALL
    }
}
