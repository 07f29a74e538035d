/*
 * Pairs a subscriber's view details with its current lifecycle state.
 */
package com.privario.remoteassist.chat.av

class SubscriberInfo(
    val subscriberInformation: SubscriberInformation, val state: SubscriberState)
