package com.privario.remoteassist.chat.datachannel

import androidx.compose.runtime.internal.StabilityInferred

/**
 * All three values are needed by DataChannel.open; a closed channel needs a fresh set to reopen.
 */
@StabilityInferred(parameters = 0)
class DataChannelCredentials(

    val dataSocketUrl: String,

    val dataSocketJwt: String,

    val sessionId: String
)
