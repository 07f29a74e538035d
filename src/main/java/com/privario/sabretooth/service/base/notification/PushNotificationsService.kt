package com.privario.sabretooth.service.base.notification

import com.privario.atlas.notifications.PushNotification

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Manages the device push token and exposes incoming push notifications.
 */
interface PushNotificationsService {

  /** Ensures a push token and emits it as a [Single]. */
  fun ensureToken(): Single<String>

  /** Deletes push token. */
  fun deleteToken(): Completable

  /** Forwarding push received [Observable]. */
  val notificationObservable: Observable<PushNotification>
}
