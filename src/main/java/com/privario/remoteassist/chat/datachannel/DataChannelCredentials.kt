/*
 * Carries the socket URL, JWT and session ID that DataChannel.open needs.
 */
package com.privario.remoteassist.chat.datachannel


class DataChannelCredentials(

    val dataSocketUrl: String,

    val dataSocketJwt: String,

    val sessionId: String
)
