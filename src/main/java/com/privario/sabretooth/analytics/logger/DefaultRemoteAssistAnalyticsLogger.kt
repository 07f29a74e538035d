/*
 * Turns each Remote Assist occurrence into a named analytics event and hands it to the
 * AnalyticsAdapter, writing the event name and property map to the debug log first. Most methods
 * send one of the fixed constant names below with no properties. The toggle, idle-state,
 * permission and screen methods instead take the name or the properties from the object passed in.
 * Every method goes through the private logEvent, so any handling shared by all events belongs
 * there.
 */
package com.privario.sabretooth.analytics.logger

import androidx.annotation.VisibleForTesting
import com.privario.common.util.SLog
import com.privario.sabretooth.analytics.AvControlToggledEvent
import com.privario.sabretooth.analytics.AvPermission
import com.privario.sabretooth.analytics.IdleState
import com.privario.sabretooth.analytics.RemoteAssistScreen
import com.privario.sabretooth.util.analytics.AnalyticsAdapter

/**
 * The default implementation of [RemoteAssistAnalyticsLogger]
 *
 * @param adapter The [AnalyticsAdapter].
 */
class DefaultRemoteAssistAnalyticsLogger(
    private val adapter: AnalyticsAdapter
) : RemoteAssistAnalyticsLogger {

    /**
     * props defaults to null, so events with no extra data reach the adapter with a null map
     * rather than an empty one.
     */
    private fun logEvent(name: String, props: Map<String, Any>? = null) {
        SLog.d("logging event \n1) key = $name \n2) value = $props")
        adapter.logEvent(name, props)
    }
    /**
     * The event name is the toggle's own description, and the only property is "screen", set to
     * the name of the screen where the toggle happened.
     */
    override fun logAvControlToggledEvent(avControlToggledEvent: AvControlToggledEvent) {
        logEvent(
            avControlToggledEvent.eventDescription,
            mapOf("screen" to avControlToggledEvent.screen.screenName)
        )
    }

    override fun logAvFailure() {
        logEvent(REMOTE_ASSIST_AV_FAILURE)
    }

    override fun logChatMessageSentEvent() {
        logEvent(CHAT_MESSAGE_SENT_KEY)
    }

    override fun logChatWindowOpenedEvent() {
        logEvent(CHAT_WINDOW_OPEN_KEY)
    }

    override fun logDataChannelFailure() {
        logEvent(REMOTE_ASSIST_DATA_CHANNEL_FAILURE)
    }

    /**
     * The name is always IDLE_STATE_EVENT_KEY; all properties come from the IdleState's extraData,
     * so the keys depend on that object.
     */
    override fun logIdleStateEvent(idleState: IdleState) {
        logEvent(IDLE_STATE_EVENT_KEY, idleState.extraData)
    }

    /**
     * The permission's description is used directly as the event name, and no properties are
     * attached.
     */
    override fun logPermissionEvent(avPermission: AvPermission) {
        logEvent(avPermission.description)
    }

    override fun logRemoteAssistMenuItemClicked() {
        logEvent(REMOTE_ASSIST_MENU_ITEM_CLICKED_KEY)
    }

    override fun logRemoteAssistOpenedFromNotification() {
        logEvent(REMOTE_ASSIST_NOTIFICATION_OPENED_KEY)
    }

    /**
     * Each screen is logged as its own event, named by screenName, with no properties.
     */
    override fun logScreen(screen: RemoteAssistScreen) {
        logEvent(screen.screenName)
    }

    override fun logSoundProcessorRestartedEvent() {
        logEvent(SOUND_PROCESSOR_RESTARTED_KEY)
    }

    companion object {
        @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
        const val CAMERA_PERMISSION_KEY = "Camera Permission"
        @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
        const val MIC_PERMISSION_KEY = "Mic Permission"
        @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
        const val MUTE_TOGGLED_KEY = "Mic"
        @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
        const val CAMERA_ENABLED_TOGGLED_KEY = "Camera"
        @VisibleForTesting
        const val CHAT_WINDOW_OPEN_KEY = "Remote Assist Open Chat"
        @VisibleForTesting
        const val CHAT_MESSAGE_SENT_KEY = "Remote Assist Message Sent"
        @VisibleForTesting
        const val REMOTE_ASSIST_MENU_ITEM_CLICKED_KEY = "Enter Remote Assist From Menu"
        @VisibleForTesting
        const val REMOTE_ASSIST_NOTIFICATION_OPENED_KEY = "Enter Remote Assist From Notification"
        @VisibleForTesting
        const val SOUND_PROCESSOR_RESTARTED_KEY = "Remote Assist SP Restarted"
        @VisibleForTesting
        const val IDLE_STATE_EVENT_KEY = "Remote Assist Idle State"
        @VisibleForTesting
        const val REMOTE_ASSIST_IDLE_STATE_DURATION_KEY = "Idle State Duration"
        @VisibleForTesting
        const val REMOTE_ASSIST_IDLE_STATE_ENDED_CAUSE_KEY = "Cause of Idle State Ending"
        @VisibleForTesting
        const val REMOTE_ASSIST_AV_FAILURE = "Remote Assist AV Failure"
        @VisibleForTesting
        const val REMOTE_ASSIST_DATA_CHANNEL_FAILURE = "Remote Assist Data Channel Failure"
    }
}
