package com.privario.remoteassist.chat.model

/**
 * Whether a permission has been requested yet; there are exactly two states.
 */
enum class PermissionState {
    REQUESTED,
    NOT_REQUESTED
}
