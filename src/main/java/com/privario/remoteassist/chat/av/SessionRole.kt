/*
 * Selects which side, publisher or subscriber, a video setting applies to.
 */
package com.privario.remoteassist.chat.av

enum class SessionRole {
    PUBLISHER,
    SUBSCRIBER
}
