/*
 * Lists the Remote Assist screens, from home and about through the join step, permission prompts
 * and the call to the finished session. Each has a readable name, and AvControlToggledEvent
 * records one as its screen.
 */
package com.privario.sabretooth.analytics

enum class RemoteAssistScreen(val screenName: String) {
    HOME_SCREEN("Remote Assist Home Screen"),
    ABOUT_SCREEN("Remote Assist About Screen"),
    GET_STARTED_SCREEN("Remote Assist Get Started"),
    JOIN_THE_CALL_SCREEN("Remote Assist Join The Call"),
    MIC_PERMISSION_SCREEN("Remote Assist Mic Permission"),
    CAMERA_PERMISSION_SCREEN("Remote Assist Camera Permission"),
    MIC_SETTINGS_PERMISSION_SCREEN("Remote Assist Mic Settings Permission"),
    CAMERA_SETTINGS_PERMISSION_SCREEN("Remote Assist Camera Settings Permission"),
    REMOTE_SESSION_SCREEN("Remote Assist Call Screen"),
    POST_ASSIST_SCREEN("Remote Assist Session Finished")
}
