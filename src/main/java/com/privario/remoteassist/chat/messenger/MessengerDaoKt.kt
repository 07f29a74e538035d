/*
 * Derived delivery state: sent once a response exists; failed if still unanswered after any
 * resend.
 */
package com.privario.remoteassist.chat.messenger

val MessengerDao.Message.Sent.isFailedToDeliver get() = !isSent && attemptsToResend > 0u
val MessengerDao.Message.Sent.isSent get() = response != null
