/*
 * Kinds of firmware update notification; NONE marks the absence of one.
 */
package com.privario.wfu.util

enum class WfuNotificationType {
    NONE,
    CONSENT_REQUIRED,
    FIRMWARE_UPDATED,
    WAITING_FOR_REBOOT
}
