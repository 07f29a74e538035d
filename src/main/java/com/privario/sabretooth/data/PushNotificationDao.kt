/*
 * Access to push tokens and their notifications: token updates report an Int through a Single, and
 * observeNotifications streams lists for one token.
 */
package com.privario.sabretooth.data

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

public interface PushNotificationDao {

  public fun insertToken(token: TokenInformation): Completable

  /**
   * Under Notification's cascading foreign key, deleting a stored token also deletes its
   * notification rows.
   */
  public fun deleteToken(token: TokenInformation): Single<Int>

  public fun obsoleteToken(token: String, isObsolete: Boolean): Single<Int>

  public fun registerToken(token: String, deregistrationToken: String?): Single<Int>

  public fun observeTokens(): Observable<List<TokenInformation>>

  public fun observeNotifications(token: String): Observable<List<Notification>>

  public fun insertNotification(notification: Notification): Completable

  public fun deleteNotification(notification: Notification): Completable
}
