/*
 * Writes at most one info log line per received data channel message. Clinical payloads and parse
 * failures get fixed text without content, and server messages are logged by their kind.
 */
@file:JvmName("DataChannelMessageKt")

package com.privario.remoteassist.chat.datachannel

import com.privario.common.util.SLog

/**
 * Log useful info about the message.
 */
fun DataChannelMessage.logMessage() {
    when (this) {
        is DataChannelMessage.ClinicalCommunicationsMessage -> {
            // Just log to confirm message arrive, but details of the message might be confidential
            SLog.i("Clinical communications message received")
        }
        is DataChannelMessage.FailedToParse -> {
            // Only fixed text is logged, so the raw message, failure type and detail are never
            // written out.
            SLog.i("Failed to parse Data Channel message")
        }
        is DataChannelMessage.ServerMessage -> {
            // Size, format, origin and unknown errors log nothing. An event logs its type,
            // connection count and id, so CONNECTION with 2 connections on id 5 gives "Data
            // Channel: connection, number of connections 2, connection id 5".
            when (message) {
                is ServerBaseType.Error.PayloadTooLarge,
                is ServerBaseType.Error.WrongFormat,
                is ServerBaseType.Error.WrongOrigin,
                is ServerBaseType.Error.Unknown -> {
                    // Ignored
                }
                is ServerBaseType.Error.Undeliverable -> SLog.i("Data Channel: Undeliverable")
                is ServerBaseType.Event -> SLog.i(
                    "Data Channel: %s, number of connections %s, connection id %s",
                    when (message.event) {
                        ServerBaseType.Event.EventType.CONNECTION -> "connection"
                        ServerBaseType.Event.EventType.DISCONNECTION -> "disconnection"
                    },
                    message.numberOfConnections,
                    connectionId
                )
                is ServerBaseType.KeepAlive -> SLog.i("Data Channel: Keep-Alive")
            }
        }
    }
}
