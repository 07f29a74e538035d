/*
 * Three-way state of a control: enabled, disabled or not supported.
 */
package com.privario.remoteassist.chat.model

enum class ControlState {
    ENABLED,
    DISABLED,
    NOT_SUPPORTED
}
