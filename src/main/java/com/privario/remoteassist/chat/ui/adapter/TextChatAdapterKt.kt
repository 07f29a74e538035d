@file:JvmName("TextChatAdapterKt")

package com.privario.remoteassist.chat.ui.adapter

import com.privario.remoteassist.chat.messenger.MessengerDao
import com.privario.remoteassist.chat.messenger.isFailedToDeliver
import com.privario.remoteassist.chat.messenger.isSent

/**
 * Determines whether the given message is being sent, which satisfies these three conditions:
 * 1. [isSent] is `false`.
 * 2. [isDataChannelConnected] is `true`.
 * 3. [isFailedToDeliver] is `false`.
 */
fun MessengerDao.Message.Sent.isBeingSent(isDataChannelConnected: Boolean): Boolean =
        isDataChannelConnected && !isSent && !isFailedToDeliver

/**
 * Determines whether the given message has failed to deliver, which satisfies these two conditions:
 * 1. [isSent] is `false`.
 * 2. [isBeingSent] is `false`.
 */
fun MessengerDao.Message.Sent.isFailedToDeliver(isBeingSent: Boolean): Boolean =
        !isSent && !isBeingSent
