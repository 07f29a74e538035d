/*
 * Decides whether a check message has been delivered and caches positive answers in the dao's
 * shared deliveredMessages set. An id already in the set gives true at once. Otherwise the
 * instance is asked whether the message's document still has a push pending. No pending push
 * counts as delivered and adds the id to the set. A message with no id string gives false.
 */
package com.privario.remotecounselling.data

import com.privario.cdm.CDMRecipientCheckMessage
import com.privario.cdm.UnrecognisedCDMEnumValueException
import com.privario.cdm.UnrecognisedCDMValueException
import com.privario.cds.CdsInstance
import com.privario.cds.ownedId
import com.couchbase.lite.CouchbaseLiteException
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

class DeliveryStatusWithInstance(
        private val message: CDMRecipientCheckMessage,
        private val dao: CdsRemoteCounsellingDao
) : Function<CdsInstance, MaybeSource<Boolean>> {

    @Throws(UnrecognisedCDMEnumValueException::class, UnrecognisedCDMValueException::class,
            CouchbaseLiteException::class)
    override fun apply(instance: CdsInstance): MaybeSource<Boolean> {
        val messageId = message.ownedId.idString

        val isDelivered = messageId?.let {
            // The lookup and the later add each lock the shared set, but they are separate locked
            // blocks.
            when (synchronized(dao.deliveredMessages) { messageId in dao.deliveredMessages }) {
                true -> true
                else -> !instance.isDocumentPushPending(message).apply {
                    if (!this)
                        synchronized(dao.deliveredMessages) { dao.deliveredMessages += messageId }
                }
            }
        } ?: false

        return Maybe.just(isDelivered)
    }
}
