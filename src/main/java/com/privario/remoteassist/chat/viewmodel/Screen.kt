/*
 * Identifies the flow's screens, from welcome and permission prompts through the session to
 * post-session.
 */
package com.privario.remoteassist.chat.viewmodel

/**
 * Screen ids
 */
enum class Screen {
    WELCOME, ABOUT,
    MICROPHONE_PERMISSION, MICROPHONE_SETTINGS_PERMISSION,
    CAMERA_PERMISSION, CAMERA_SETTINGS_PERMISSION,
    GET_STARTED,
    JOIN_THE_CALL,
    REMOTE_SESSION,
    POST_SESSION
}
