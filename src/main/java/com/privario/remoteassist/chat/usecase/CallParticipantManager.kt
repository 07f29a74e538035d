/*
 * Exposes an observable State stream plus two call-participation actions.
 */
package com.privario.remoteassist.chat.usecase

import io.reactivex.Observable

interface CallParticipantManager {
  val stateObservable: Observable<State>

  fun waitForClinician()
  fun recipientLeavingCall()
}
