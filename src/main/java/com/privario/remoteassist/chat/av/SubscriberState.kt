/*
 * Lifecycle states a subscriber can report, none of which carry data.
 */
package com.privario.remoteassist.chat.av

sealed class SubscriberState {
    object Created : SubscriberState()
    object Connected : SubscriberState()
    object Disconnected : SubscriberState()
    object Error : SubscriberState()
}
