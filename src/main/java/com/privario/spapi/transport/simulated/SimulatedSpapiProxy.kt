/*
 * Simulates the SPAPI transport in memory: parseIncoming checks and unwraps incoming packet lists
 * into an id and value, SimulatedSpapiCore handles them, and splitOutgoing wraps any reply back
 * into one packet. Each request runs lazily inside Single.fromCallable, so a validation failure
 * reaches the subscriber as an error instead of being thrown to the caller. Values passed to
 * notify reach subscribers of notifications through a shared subject. The connection and
 * notification-enable calls do nothing here.
 */
package com.privario.spapi.transport.simulated

import com.privario.spapi.SpapiCryptoError
import com.privario.spapi.SpapiCryptoException
import com.privario.spapi.SpapiException
import com.privario.spapi.SpapiProxy
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.transport.ble.packet.PacketHeaderDecoder
import com.privario.spapi.transport.simulated.model.SimulatedSpapiCore
import com.privario.spapi.`val`.SpapiIdVal

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

class SimulatedSpapiProxy(
        private val spapiCore: SimulatedSpapiCore
) : SpapiProxy {

    /**
     * Serialized so notify may be called from several threads; as a PublishSubject it only
     * delivers values sent after a subscriber attaches.
     */
    private val notificationSubject: Subject<ByteArray> = PublishSubject.create<ByteArray>().toSerialized()

    private fun <T : Any?> parseIncoming(bytes: List<ByteArray>, perform: (spapiId: Int, value: ByteArray) -> T): T {
        // Every packet carries a two-byte header and the joined payload needs a two-byte id, so
        // two packets must total at least 6 bytes.
        if (bytes.isEmpty() || bytes.sumBy { it.size } < bytes.size * 2 + 2) {
            throw SpapiException(SpapiErr.PAYLOAD_INVALID_LENGTH)
        }
        // Packets must be unencrypted, and PacketHeaderDecoder must read the first and last ones
        // as first and last packets; packets in between are not checked.
        if (bytes.any { PacketHeaderDecoder.isEncrypted(it) })
            throw SpapiCryptoException(SpapiCryptoError.SPAPI_CRYPTO_ERROR_ENCRYPTION_NOT_SUPPORTED.errorCode)

        if (!PacketHeaderDecoder.isFirstPacket(bytes.first()))
            throw SpapiCryptoException(SpapiCryptoError.SPAPI_CRYPTO_ERROR_ENCRYPTION_PACKET_OUT_OF_SEQUENCE.errorCode)

        if (!PacketHeaderDecoder.isLastPacket(bytes.last()))
            throw SpapiCryptoException(SpapiCryptoError.SPAPI_CRYPTO_ERROR_ENCRYPTION_PACKET_OUT_OF_SEQUENCE.errorCode)

        val bais = ByteArrayOutputStream()
        // Skip the two-byte header of each packet
        for (byteArray in bytes) {
            bais.write(byteArray, 2, byteArray.size - 2)
        }
        val data = bais.toByteArray()
        val spapiId = SpapiIdVal
                .fromByteArray(ByteArrayInputStream(data.sliceArray(0..1)))
                .get()
        // The value follows the id; with data of 5 bytes the id uses 0..1 and the value 2..4.
        return perform(spapiId, data.sliceArray(IntRange(2, data.size - 1)))
    }

    /**
     * Prefixes the fixed header 0x60 0x00 and always returns one packet, whatever the reply size;
     * a 3-byte reply becomes one 5-byte packet.
     */
    internal fun splitOutgoing(bytes: ByteArray): List<ByteArray> {
        val os = ByteArrayOutputStream(bytes.size + 2)
        os.write(0x60)
        os.write(0x00)
        os.write(bytes)
        return arrayListOf(os.toByteArray())
    }

    override fun onConnected() {
    }

    override fun onDisconnected() {
    }

    override fun enableNotificationsRequest(bytes: List<ByteArray>, spapiIds: List<Int>): Completable {
        return Completable.complete()
    }

    override fun disableNotificationsRequest(bytes: List<ByteArray>, spapiIds: List<Int>): Completable {
        return Completable.complete()
    }

    override fun writeAttribute(
            bytes: List<ByteArray>,
            spapiId: Int
    ): Single<List<ByteArray>> {
        return Single.fromCallable {
            parseIncoming(bytes) { spapiId, value ->
                spapiCore.writeAttribute(spapiId, value)
                listOf()
            }
        }
    }

    override fun executeOperation(bytes: List<ByteArray>, expectsResult: Boolean): Single<List<ByteArray>> {
        return Single.fromCallable {
            parseIncoming(bytes) { spapiId, value ->
                if (expectsResult) {
                    // Only when a result is expected is the core's return value packed into a
                    // packet; otherwise the reply list is empty.
                    splitOutgoing(spapiCore.executeOperationWithReturnValue(spapiId, value = value))
                } else {
                    spapiCore.executeOperation(spapiId, value = value)
                    listOf()
                }
            }
        }
    }

    override fun readAttribute(bytes: List<ByteArray>): Single<List<ByteArray>> {
        return Single.fromCallable {
            // Reads ignore any value bytes after the id.
            parseIncoming(bytes) { spapiId, _ ->
                splitOutgoing(spapiCore.readAttribute(spapiId))
            }

        }
    }

    /**
     * Each subscriber receives notifications on the io scheduler rather than on the thread that
     * called notify.
     */
    override val notifications: Observable<ByteArray>
        get() = notificationSubject.observeOn(Schedulers.io())

    override fun notify(bytes: ByteArray) {
        notificationSubject.onNext(bytes)
    }

}
