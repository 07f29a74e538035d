/*
 * Enumerates recipient waiting phases; only AboutToLeave carries data, the seconds remaining
 * before departure.
 */
package com.privario.remoteassist.chat.usecase

sealed class RecipientWaitingState {
  object NotWaiting : RecipientWaitingState()
  object Waiting : RecipientWaitingState()
  data class AboutToLeave(val secondsToDeparture: Long) : RecipientWaitingState()
  object RecipientLeft : RecipientWaitingState()
}
