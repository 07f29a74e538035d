/*
 * Reactive store for remote-check and remote-counselling state. Setters return Completable writes,
 * while most getters are Observables that can emit further values.
 */
package com.privario.sabretooth.data

import com.privario.sabretooth.model.RemoteCheckMessage
import com.privario.sabretooth.util.Option

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

public interface NotificationStateDao {
    public fun setAcknowledgedRemoteCheckId(id: String): Completable

    /**
     * This getter is a Maybe rather than an Observable, so it can complete with no value at all.
     */
    public fun getAcknowledgedRemoteCheckId(): Maybe<String>

    public fun clearAcknowledgedRemoteCheckId(): Completable

    public fun setRemoteCheckNeedsAttention(needsAttention: Boolean): Completable

    public fun getRemoteCheckNeedsAttention(): Observable<Boolean>

    /**
     * Option expresses absence because RxJava 2 streams cannot carry null.
     */
    public fun setRemoteCheckMessage(message: Option<RemoteCheckMessage>): Completable

    public fun getRemoteCheckMessage(): Observable<Option<RemoteCheckMessage>>

    public fun setRemoteCounsellingHasMessages(hasMessages: Boolean): Completable

    public fun getRemoteCounsellingHasMessages(): Observable<Boolean>

    public fun setRemoteCounsellingUnreadMessagesCount(count: Int): Completable

    public fun getRemoteCounsellingUnreadMessagesCount(): Observable<Int>
}
