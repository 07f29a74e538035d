/*
 * Sets out the Remote Assist analytics events callers can record: connection failures, chat use,
 * entry points, screens, permissions, idle states and A/V toggles. Callers pass at most one
 * descriptive object, and the implementation chooses the event names and properties.
 */
package com.privario.sabretooth.analytics.logger

import com.privario.sabretooth.analytics.AvControlToggledEvent
import com.privario.sabretooth.analytics.AvPermission
import com.privario.sabretooth.analytics.IdleState
import com.privario.sabretooth.analytics.RemoteAssistScreen

/**
 * Interface allowing logging of analytic events for Remote Assist.
 */
interface RemoteAssistAnalyticsLogger {
    fun logAvControlToggledEvent(avControlToggledEvent: AvControlToggledEvent)
    fun logAvFailure()
    fun logChatMessageSentEvent()
    fun logChatWindowOpenedEvent()
    fun logDataChannelFailure()
    fun logIdleStateEvent(idleState: IdleState)
    fun logPermissionEvent(avPermission: AvPermission)
    fun logRemoteAssistMenuItemClicked()
    fun logRemoteAssistOpenedFromNotification()
    fun logScreen(screen: RemoteAssistScreen)
    fun logSoundProcessorRestartedEvent()
}
