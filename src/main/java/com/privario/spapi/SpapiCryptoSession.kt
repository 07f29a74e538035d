/*
 * Defines the contract for a pluggable crypto session. Subclasses supply block encryption and
 * decryption per slot, begin, verify and end sessions for security masks, and report progress as
 * Status values. The base class keeps the slot-to-CryptoInfo map that callers and subclasses
 * share, and a notifier for the combined security mask. The client is fetched lazily through the
 * supplied function.
 */
package com.privario.spapi

import com.privario.spapi.crypto.Block
import com.privario.spapi.util.ThreadSpecificNotifier
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * This abstract class allows us to inject an SPAPI Crypto implementation.
 *
 * Instances are created through a [SpapiCryptoSessionFactory].
 */
abstract class SpapiCryptoSession(
    protected val spapiConfig: SpapiConfig,
    private val spapiClientFetcher: () -> SpapiClient
) {
    abstract val hasValidBroadcastSessionKey: Boolean

    /**
     * Public and mutable, false by default; the base class never reads it, so any effect comes
     * from the subclass.
     */
    var allowAnonymousPpt: Boolean = false

    /**
     * Read while the base constructor labels currentCombinedSecurityMaskNotifier, so an override
     * must yield its value before the subclass constructor body runs.
     */
    abstract val loggingIdentifier: String

    /* fetched lazily on first access */
    val spapiClient: SpapiClient by lazy {
        // The default synchronized lazy calls the fetcher once on success; if the fetcher throws,
        // the next access calls it again.
        spapiClientFetcher()
    }

    enum class Status {
        CRYPTO_READING_SP_DEVICE_NUMBER,
        CRYPTO_CHECKING_TKS_STATUS_WITH_ATLAS,
        CRYPTO_CHECKING_TKS_STATUS_WITH_SP,
        CRYPTO_PERFORMING_DIFFIE_HELLMAN_KEY_EXCHANGE,
        CRYPTO_PHYSICAL_PRESENCE_TEST_REQUIRED,
        CRYPTO_CHECKING_FOR_ACCESS_TOKEN,
        CRYPTO_PHYSICAL_PRESENCE_TEST_WAITING_FOR_COIL_DISCONNECT,
        CRYPTO_PHYSICAL_PRESENCE_TEST_COIL_DISCONNECTED,
        CRYPTO_PHYSICAL_PRESENCE_TEST_STARTED,
        CRYPTO_PHYSICAL_PRESENCE_TEST_COMPLETE,
        CRYPTO_OBTAINING_DEVICE_CONTROL_TOKEN,
        CRYPTO_OBTAINING_SESSION_TOKEN,
        CRYPTO_SESSION_KEY_INVALIDATED,
        CRYPTO_SESSION_KEY_ESTABLISHED,
        CRYPTO_BROADCAST_KEY_INVALIDATED,
        CRYPTO_BROADCAST_KEY_ESTABLISHED,
        CRYPTO_FORCING_DHKE_BECAUSE_PPT_VERIFY_FAILED,
        CRYPTO_FORCING_DHKE_BECAUSE_OF_CRYPTO_ERROR,
        CRYPTO_FORCING_DHKE_COULD_NOT_USE_SESSION_KEY,
        CRYPTO_ERROR,
        CRYPTO_ERROR_MISSING_OR_INVALID_PROCESSOR_KEY,
        CRYPTO_ERROR_NEW_ATLAS_OAUTH_TOKEN_REQUIRED,
        CRYPTO_ERROR_NETWORK,
        CRYPTO_ERROR_KEY_EXCHANGE,
        CRYPTO_ERROR_COULD_NOT_START_PPT,
        CRYPTO_ERROR_PPT_TIMEOUT,
        CRYPTO_DONE
    }

    abstract fun decryptBlock(cryptoSlot: Int, block: Block): Int
    abstract fun decryptBroadcastBlock(block: Block): Int
    abstract fun encryptBlock(cryptoSlot: Int, block: Block): Int
    abstract fun beginSessionForSecurityMask(securityMask: SpapiSecurityMask): Completable
    abstract fun verify(): Completable
    abstract fun endSessionsForSecurityMask(securityMask: SpapiSecurityMask): Completable
    abstract fun obtainDeviceToken()
    abstract fun invalidateBroadcastKey()
    abstract val statusObservable: Observable<Status>
    abstract val engineDeviceIndex: Int
    abstract fun onConnect()
    abstract fun onDisconnect()

    /**
     * Public and mutable; code that changes it should lock on this map, because
     * findCryptoSlotForSecurityMask synchronizes on the same object.
     */
    val cryptoInfoBySlot: MutableMap<Int, CryptoInfo> = mutableMapOf()

    /**
     * The BehaviorSubject is seeded with a default SpapiSecurityMask(), so it holds a current
     * value from construction on.
     */
    protected val currentCombinedSecurityMaskNotifier: ThreadSpecificNotifier<SpapiSecurityMask> =
        ThreadSpecificNotifier(
            null,
            "combined security mask [$loggingIdentifier]",
            BehaviorSubject.createDefault(SpapiSecurityMask())
        )
    /**
     * Must stay below the notifier, because properties initialize in source order.
     */
    val currentCombinedSecurityMaskObservable: Observable<SpapiSecurityMask> =
        currentCombinedSecurityMaskNotifier.observable

    /** Tells what a corresponding crypto slot is set to */
    data class CryptoInfo(val cryptoSequence: Int, val securityMask: SpapiSecurityMask)

    /**
     * Returns the key of the first matching entry in insertion order, or null if the map is empty
     * or nothing matches. For example, if slots 3 and then 5 were added and both match, it returns
     * 3.
     */
    fun findCryptoSlotForSecurityMask(securityMask: SpapiSecurityMask): Int? = synchronized(cryptoInfoBySlot) {
        /**
         * The Pair(null, null) fallback lets the destructuring succeed when nothing matches, which
         * leaves num null.
         */
        val (num, _) = cryptoInfoBySlot.filter {
            // filter creates a new hash map so we can sort of safely iterate over this even if the underlying map is changed,
            // but synchronizing anyway!
            it.value.securityMask.has(securityMask)
        }.toList().firstOrNull() ?:  Pair(null, null)

        num
    }
}
