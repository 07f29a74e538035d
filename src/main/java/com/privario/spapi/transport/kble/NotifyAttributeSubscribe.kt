/*
 * Turns notifications for one attribute into an RxJava stream. Each subscribe call runs a
 * coroutine on the client that shares one conflated broadcast channel per attribute id, stored in
 * the client's broadcaster map. Bytes from that channel are forwarded to the emitter. A per-id
 * subscriber count in the client goes up on subscribe and down on dispose; the first subscriber
 * turns notifications on and reaching zero turns them off.
 */
package com.privario.spapi.transport.kble

import com.privario.common.util.SLog
import com.privario.spapi.entity.EntityReference
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposables
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.sync.withLock

/**
 * Creates an [Observable] which will emit all the notifications that come from a particular
 * SPAPI attribute.
 */
internal class NotifyAttributeSubscribe(
    private val client: CoroutineBleSpapiClient,
    private val attribute: EntityReference
) : ObservableOnSubscribe<ByteArray> {

    override fun subscribe(emitter: ObservableEmitter<ByteArray>) {

        client.launch {
            var broadcastChannel: BroadcastChannel<ByteArray>? = null
            client.notificationMutex.withLock {
                SLog.d("creating observable for notifications with: %s", attribute)
                // Holding the mutex makes lookup-or-create atomic, so concurrent first subscribers
                // share one channel and only its creator calls notifyAttribute with true.
                broadcastChannel = client.notificationBroadcasters[attribute.id] ?:
                        BroadcastChannel<ByteArray>(Channel.CONFLATED).also {
                            client.notificationBroadcasters[attribute.id] = it
                            client.notifyAttribute(attribute, true)
                        }
            }
            val attributeId = attribute.id
            val currentCount = client.notificationSubscriberCount[attributeId] ?: 0

            // Example: two subscribers bring the count to 2, and the first dispose brings it to 1,
            // so notifications stay on.
            client.notificationSubscriberCount[attributeId] = currentCount + 1

            val subscription = broadcastChannel?.openSubscription()

            launch(client.notificationScope) {
                SLog.e("waiting for notifications...")
                // The loop ends when dispose cancels the subscription; values that arrive after
                // the emitter is disposed are dropped.
                subscription?.consumeEach {
                    if (!emitter.isDisposed) {
                        emitter.onNext(it)
                    }
                }
                SLog.e("Finished waiting for notifications...")
            }

            emitter.setDisposable(Disposables.fromAction {
                SLog.d("disposing notification handler for notifications with: %s", attribute)

                subscription?.cancel()
                val currentSubscriberCount = client.notificationSubscriberCount[attributeId] ?: 0
                client.notificationSubscriberCount[attributeId] = currentSubscriberCount - 1
                SLog.d("notification subscription count: %s", client.notificationSubscriberCount[attributeId])
                // Notifications are switched off only when the last subscriber leaves; the
                // broadcaster is then removed from the map.
                if (client.notificationSubscriberCount[attributeId] == 0) {
                    client.notificationBroadcasters.remove(attributeId)
                    client.notifyAttribute(attribute, false)
                }
            })

            SLog.d("finished creating observable for notifications with: %s", attribute)
        }
    }
}
