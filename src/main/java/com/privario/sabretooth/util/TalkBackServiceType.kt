package com.privario.sabretooth.util

/**
 * Accessibility service ids as component names; UNKNOWN has no id.
 */
enum class TalkBackServiceType(val id: String?) {
    /**
     * Google's defined TalkBack service
     */
    GOOGLE_TALK_BACK("com.google.android.marvin.talkback/.TalkBackService"),
    /**
     * Samsung's TalkBack service
     */
    SAMSUNG_VOICE_ASSISTANT("com.samsung.android.app.talkback/.TalkBackService"),
    /**
     * Service not recognised by the app
     */
    UNKNOWN(null)
}
