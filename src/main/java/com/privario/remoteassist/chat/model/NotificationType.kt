/*
 * Category of a notification: alert, informational or success.
 */
package com.privario.remoteassist.chat.model

enum class NotificationType {
    ALERT,
    INFO,
    SUCCESS
}
