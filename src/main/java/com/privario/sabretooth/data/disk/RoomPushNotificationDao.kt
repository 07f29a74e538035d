/*
 * Room generates this implementation of PushNotificationDao from the annotated SQL. It stores
 * tokens, records their deregistration token and obsolete flag, and stores and observes
 * notifications per token. Observable queries emit again whenever their table changes.
 */
package com.privario.sabretooth.data.disk

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.privario.sabretooth.data.Notification
import com.privario.sabretooth.data.PushNotificationDao
import com.privario.sabretooth.data.TokenInformation
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

@Dao
interface RoomPushNotificationDao : PushNotificationDao {
    @Insert
    override fun insertToken(token: TokenInformation): Completable

    /**
     * Matches by primary key and emits the number of rows deleted, which is 0 if the token is not
     * stored.
     */
    @Delete
    override fun deleteToken(token: TokenInformation): Single<Int>

    @Query("SELECT * FROM token")
    override fun observeTokens(): Observable<List<TokenInformation>>

    /**
     * Emits the number of updated rows, which is 0 when no token row matches.
     */
    @Query("UPDATE token SET deregistrationToken = :deregistrationToken WHERE token = :token")
    override fun registerToken(token: String, deregistrationToken: String?): Single<Int>

    @Query("UPDATE token SET isObsolete = :isObsolete WHERE token = :token")
    override fun obsoleteToken(token: String, isObsolete: Boolean): Single<Int>

    @Insert
    override fun insertNotification(notification: Notification): Completable

    @Delete
    override fun deleteNotification(notification: Notification): Completable

    /**
     * Notifications are linked to a token only through this token column value.
     */
    @Query("SELECT * FROM notification WHERE token == :token")
    override fun observeNotifications(token: String): Observable<List<Notification>>
}
