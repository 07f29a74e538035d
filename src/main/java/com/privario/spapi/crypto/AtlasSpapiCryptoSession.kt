/*
 * Runs the crypto handshake for one connected SPAPI device. On connect it reads the device number,
 * runs DHKE through DhkeManager, and picks a stored device control token or fetches one. It then
 * sends that token to the device to open a slot session, derives the session key with Crypto and
 * reads the broadcast key. Progress and failures are pushed as Status values into statusSubject,
 * and callers read them deduplicated. When Atlas demands device verification, verify() waits for
 * coil disconnect and drives a PPT through an Atlas challenge and a device notification.
 * Slot-invalidated notifications prune cryptoInfoBySlot and trigger re-establishment; onDisconnect
 * clears that per-connection state.
 */
package com.privario.spapi.crypto

import com.privario.atlas.model.Ecc192PublicKey_1_0
import com.privario.atlas.util.Converters
import com.privario.atlas.util.fromBase64
import com.privario.atlas.util.toBase64
import com.privario.spapi.SpapiCryptoSession
import com.privario.spapi.SpapiSecurityMask
import com.privario.spapi.util.Converters.secTimestampFromEpoch
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.Ecc192CoordinateVal
import com.privario.spapi.`val`.Ecc192PublicKeyVal
import com.privario.spapi.`val`.Ecc192SignatureVal
import com.privario.spapi.`val`.IntValue
import com.privario.spapi.`val`.SecTimestampVal
import com.privario.spapi.`val`.SecuritySecuritySlotsInvalidatedSlotVal
import com.privario.spapi.`val`.corrected.CorrectedDeviceNumberVal
import java.io.ByteArrayOutputStream
import java.nio.ByteOrder
import com.privario.account.AccountManager
import com.privario.atlas.Atlas
import com.privario.atlas.AtlasException
import com.privario.atlas.model.AtlasDeviceChallengeAuthTokenRequest_1_0
import com.privario.atlas.model.DeviceChallengeResponseClearTextData_1_0
import com.privario.atlas.model.TksRequestDeviceChallengeRequest_1_0
import com.privario.atlas.model.TksRequestDeviceChallengeResponse_1_0
import com.privario.atlas.model.TksRequestTokenRequest_1_0
import com.privario.atlas.util.Converters.parseTimestamp
import com.privario.common.util.SLog
import com.privario.spapi.AtlasSpapiDhkeOperation
import com.privario.spapi.AuthenticatedWithLoginOrigin
import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiConfig
import com.privario.spapi.SpapiCryptoError
import com.privario.spapi.SpapiCryptoException
import com.privario.spapi.SpapiDeviceNumber
import com.privario.spapi.SpapiDeviceTokenManager
import com.privario.spapi.SpapiDeviceTokenRecord
import com.privario.spapi.SpapiDeviceTokenValidity
import com.privario.spapi.SpapiException
import com.privario.spapi.attr.SecurityBroadcastSessionKeyAttr
import com.privario.spapi.attr.SecurityPhysicalPresenceTestResultAttr
import com.privario.spapi.attr.SecuritySecuritySlotsInvalidatedAttr
import com.privario.spapi.attr.StatusCoilAttr
import com.privario.spapi.attr.corrected.CorrectedCoreSpDeviceNumberAttr
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.exceptions.ExceptionHandling
import com.privario.spapi.exceptions.TransportException
import com.privario.spapi.op.SecurityPhysicalPresenceTestOp
import com.privario.spapi.op.SecurityUseTokenOp
import com.privario.spapi.transport.ble.util.AtomicDisposable
import com.privario.spapi.util.plusAssign
import com.privario.spapi.`val`.AesKeyVal
import com.privario.spapi.`val`.EncryptedSpapiTokenClearTextDataAccessKeySeqVal
import com.privario.spapi.`val`.EncryptedSpapiTokenClearTextDataFlagsVal
import com.privario.spapi.`val`.EncryptedSpapiTokenClearTextDataReservedVal
import com.privario.spapi.`val`.EncryptedSpapiTokenClearTextDataVal
import com.privario.spapi.`val`.EncryptedSpapiTokenRandomiserVal
import com.privario.spapi.`val`.EncryptedSpapiTokenSignatureVal
import com.privario.spapi.`val`.EncryptedSpapiTokenVal
import com.privario.spapi.`val`.PhysicalPresenceTestParamChallengeDataVal
import com.privario.spapi.`val`.PhysicalPresenceTestParamClearTextDataFlagsVal
import com.privario.spapi.`val`.PhysicalPresenceTestParamClearTextDataOperationTimeoutVal
import com.privario.spapi.`val`.PhysicalPresenceTestParamClearTextDataRequestTypeVal
import com.privario.spapi.`val`.PhysicalPresenceTestParamClearTextDataReservedVal
import com.privario.spapi.`val`.PhysicalPresenceTestParamClearTextDataVal
import com.privario.spapi.`val`.PhysicalPresenceTestParamSignatureVal
import com.privario.spapi.`val`.PhysicalPresenceTestParamVal
import com.privario.spapi.`val`.SecurityMaskVal
import com.privario.spapi.`val`.SecuritySecuritySlotsInvalidatedVal
import com.privario.spapi.`val`.SecurityUseTokenParamFirstHalfIvVal
import com.privario.spapi.`val`.SecurityUseTokenParamVal
import com.privario.spapi.`val`.StatusCoilCoilCouplingVal
import com.privario.spapi.`val`.StatusCoilCoilTypeVal
import com.privario.spapi.`val`.corrected.CorrectedDeviceNumberSerialNumberVal
import io.reactivex.Completable
import io.reactivex.Completable.complete
import io.reactivex.Completable.fromAction
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.Schedulers.io
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Extension on <code>Collection<SpapiCryptoSession.CryptoInfo></code>
 * to combine the security masks from multiple <code>CryptoInfo</code>s
 */
fun kotlin.collections.Collection<SpapiCryptoSession.CryptoInfo>.combinedSecurityMask() : SpapiSecurityMask {
        // ORs each of the four flags across all entries, starting from a default
        // SpapiSecurityMask(), so a flag is set when any entry sets it. For example, one slot with
        // basic and another with measurement combine to basic plus measurement. An empty
        // collection returns the default mask unchanged. Only these four fields are combined, and
        // the collection's own monitor is held while iterating.
        synchronized (this) {
                val securityMask = SpapiSecurityMask()
                for (cryptoInfo in this) {
                        securityMask.basic = securityMask.basic || cryptoInfo.securityMask.basic
                        securityMask.firmwareUpdate = securityMask.firmwareUpdate || cryptoInfo.securityMask.firmwareUpdate
                        securityMask.measurement = securityMask.measurement || cryptoInfo.securityMask.measurement
                        securityMask.stimcon = securityMask.stimcon || cryptoInfo.securityMask.stimcon
                }
                return securityMask
        }
}

/**
 * Both coordinates must be set, otherwise `!!` throws; each is base64 encoded for the Atlas model.
 */
fun Ecc192PublicKeyVal.toAtlas() : Ecc192PublicKey_1_0{
        return Ecc192PublicKey_1_0(
                this.x!!.get().toBase64(),
                this.y!!.get().toBase64())
}

/**
 * These bytes become deviceSerialNumber for every Crypto session initialised in this file, both
 * slot sessions and the broadcast session.
 */
fun DeviceNumberVal.toCorrectedByteArray() : ByteArray {
        // corrected device numbers are written using their raw encoding
        return (if (this is CorrectedDeviceNumberVal)
                this.rawToByteArray(ByteArrayOutputStream()) else this.toByteArray(ByteArrayOutputStream())).toByteArray()
}

/**
 * Lists the indices of the seven slot flags that are set, in ascending order. For example, slots 1
 * and 4 set gives [1, 4], and none set gives an empty list. The broadcast flag is not read here.
 */
fun SecuritySecuritySlotsInvalidatedSlotVal.toSlotNumbers() : List<Int> {
        return listOf(
                isSlot0(),
                isSlot1(),
                isSlot2(),
                isSlot3(),
                isSlot4(),
                isSlot5(),
                isSlot6())
                .withIndex()
                .mapNotNull { if (it.value) it.index else null }
}

/**
 * Decodes both base64 coordinates into a new value; this is the reverse of toAtlas().
 */
fun Ecc192PublicKey_1_0.toSpapiEcc192PublicKey() : Ecc192PublicKeyVal {
        val ecc192PublicKey = Ecc192PublicKeyVal()
        ecc192PublicKey.x = Ecc192CoordinateVal(x.fromBase64())
        ecc192PublicKey.y = Ecc192CoordinateVal(y.fromBase64())
        return ecc192PublicKey
}

/**
 * Decodes the base64 string into the raw signature bytes.
 */
fun String.toSpapiEcc192Signature() : Ecc192SignatureVal {
        return Ecc192SignatureVal(fromBase64())
}

/**
 * Parses the timestamp string with the Atlas Converters and turns the resulting epoch value into
 * the SPAPI seconds timestamp.
 */
fun String.toSpapiSecTimestamp() : SecTimestampVal {
        return secTimestampFromEpoch(Converters.parseTimestamp(this))
}

/**
 * The little-endian flag comes from the host's native byte order, so the two output bytes follow
 * the byte order of the running platform.
 */
fun Int.toSpapiUInt16Bytes() : ByteArray {
        return IntValue.UInt16(this, ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN)
                .toByteArray(ByteArrayOutputStream())
                .toByteArray()
}

/**
 * Receives the Crypto engine and a client fetcher; the base class uses the fetcher to supply
 * spapiClient, which every device operation below uses.
 */
class AtlasSpapiCryptoSession(
    val atlas: Atlas,
    private val accountManager: AccountManager,
    private val deviceTokenManager: SpapiDeviceTokenManager,
    private val crypto: Crypto,
    spapiConfig: SpapiConfig,
    spapiClientFetcher: () -> SpapiClient
) : SpapiCryptoSession(spapiConfig, spapiClientFetcher) {

    /**
     * Used only by checkSerialNumber, which feeds it the current forceDhke flag.
     */
    private val dhkeManager = DhkeManager(RetrofitAtlasSpapiDhkeOperation(atlas))
    /**
     * Lets invalidateBroadcastKey inject a synthetic invalidation into the same stream as the
     * device's notifications, so both take the invalidateCryptoSlots path.
     */
    private val localSlotInvalidation = PublishSubject.create<SecuritySecuritySlotsInvalidatedVal>()
    /**
     * A BehaviorSubject, so verify() can take the latest status with firstOrError(). It starts
     * without a value, so verify() waits until the first status is published.
     */
    private val statusSubject = BehaviorSubject.create<Status>()

    /**
     * Each of these three holds one long-lived subscription so that onDisconnect can dispose it
     * separately from the short chains in disposables.
     */
    private val securitySlotInvalidationDisposable = AtomicDisposable()
    private val securityPhysicalPresenceTestNotificationDisposable = AtomicDisposable()
    private val coilStatusDisposable = AtomicDisposable()
    /**
     * Short-lived chains started from callbacks. onDisconnect calls clear(), which disposes them
     * but leaves the container usable for the next connection.
     */
    private val disposables = CompositeDisposable()

    /**
     * Remembers that a PPT is pending and for which mask; verify() consumes that request once.
     */
    private val verificationStatus = VerificationState()
    /**
     * Read once when the session is built; every encrypt, decrypt and session initialisation for
     * this device passes this index to Crypto.
     */
    override val engineDeviceIndex: Int = crypto.nextDeviceIndex

    /**
     * Passed to performDhke. It is set after crypto errors that call for a new exchange, and reset
     * when DHKE finishes or when a failure is handled as an expired token or a transport issue.
     */
    private var forceDhke = false
    /**
     * Incremented for each PPT operation sent and reset when the device confirms the start. Once
     * it reaches 3, the next startPpt call reports CRYPTO_ERROR_COULD_NOT_START_PPT instead of
     * sending the operation.
     */
    private var attemptsToStartPptSinceLastSuccessful = 0
    /**
     * Set after Atlas accepts a PPT result, so that a failed token fetch right afterwards is
     * logged as an issue; each fetch outcome resets it.
     */
    private var logFailureToObtainToken = false
    /**
     * Set only after the broadcast key is installed in Crypto; cleared when the broadcast key is
     * invalidated and on disconnect.
     */
    override var hasValidBroadcastSessionKey = false
        private set

    /**
     * Set by checkSerialNumber and kept across reconnects. beginSession and
     * readBroadcastSessionKey dereference it with `!!`, so they must run after the device number
     * was read.
     */
    private var cachedSpapiDeviceNumberVal: DeviceNumberVal? = null
    /**
     * Null until the device number has been read; checkDeviceControlToken does nothing while it is
     * null.
     */
    private var cachedAtlasDeviceNumber: SpapiDeviceNumber? = null

    override val loggingIdentifier: String
        get() = spapiClient.record.loggingIdentifier

    // [Crypto]

    override fun obtainDeviceToken() {
        // do nothing
    }

    /**
     * Removes every slot whose mask has the given mask, under the map lock, then publishes the new
     * combined mask.
     */
    override fun endSessionsForSecurityMask(securityMask: SpapiSecurityMask): Completable {
        return fromAction {
            // filterValues builds a new map first, so removing from cryptoInfoBySlot inside map
            // does not disturb the iteration.
            val slots = synchronized(cryptoInfoBySlot) {
                cryptoInfoBySlot.filterValues { cryptoInfo ->
                    cryptoInfo.securityMask.has(securityMask)
                }.map { (slot, _) ->
                    cryptoInfoBySlot.remove(slot)
                    slot
                }
            }
            // When no slot matched, nothing changed and no notification is sent.
            if (slots.isNotEmpty()) {
                currentCombinedSecurityMaskNotifier.notify(
                    cryptoInfoBySlot.values.combinedSecurityMask())
            }
        }
    }

    /**
     * Acts only while a broadcast key is held. It emits a local invalidation with the broadcast
     * flag set; invalidateCryptoSlots turns that into a new broadcast key read if basic access
     * remains, or otherwise into a fresh initial session.
     */
    override fun invalidateBroadcastKey() {
        if (hasValidBroadcastSessionKey) {
            localSlotInvalidation.onNext(SecuritySecuritySlotsInvalidatedVal().apply {
                slot = SecuritySecuritySlotsInvalidatedSlotVal(0L).apply {
                    isBroadcastSlot = true
                }
            })
        }
    }

    /**
     * Returns the Crypto engine's status code unchanged, for the given session slot.
     */
    override fun encryptBlock(cryptoSlot: Int, block: Block): Int {
        return crypto.encryptBlock(engineDeviceIndex, cryptoSlot, block)
    }

    override fun decryptBlock(cryptoSlot: Int, block: Block): Int {
        return crypto.decryptBlock(engineDeviceIndex, cryptoSlot, block)
    }

    /**
     * Uses the engine's broadcast slot index instead of a session slot.
     */
    override fun decryptBroadcastBlock(block: Block): Int {
        return crypto.decryptBlock(engineDeviceIndex, crypto.broadcastSlotIndex, block)
    }

    /**
     * distinctUntilChanged drops repeats, such as the WAITING_FOR_COIL_DISCONNECT status emitted
     * for each coil reading that is still coupled.
     */
    override val statusObservable: Observable<Status>
        get() = statusSubject.distinctUntilChanged()

    /**
     * Always completes at once. Only when the latest status is PPT-required and proceedWithVerify
     * grants the single pending call is the coil check scheduled. A second verify() before the
     * next setRequiresVerify does nothing, and a null mask skips the check.
     */
    override fun verify(): Completable {
        return statusSubject.firstOrError().flatMapCompletable { status ->
            if (status == Status.CRYPTO_PHYSICAL_PRESENCE_TEST_REQUIRED && verificationStatus.proceedWithVerify()) {
                // Runs on Schedulers.single(), so coil checks are serialised and the caller of
                // verify() does not wait for them.
                disposables += Schedulers.single().scheduleDirect {
                    try {
                        verificationStatus.securityMask?.let {
                            // Non-null here: every path that calls setRequiresVerify starts from
                            // checkDeviceControlToken, which only runs its work once this value is
                            // set.
                            checkCoilOffBeforePpt(cachedAtlasDeviceNumber!!, it)
                        }
                    } catch (throwable: Exception) {
                        // The exception is reported here because the scheduled task has no
                        // subscriber that would receive it.
                        ExceptionHandling.raisePotentialIssue(
                            "Uncaught exception thrown in code called from verify...",
                            "",
                            throwable
                        )
                    }
                }
            }
            complete()
        }
    }

    /**
     * Starts the slot invalidation listener and the device number read that drives DHKE and
     * session setup. processBeginSessionException also calls it to restart that flow.
     */
    override fun onConnect() {
        securitySlotInvalidationDisposable.set(setUpSecuritySlotInvalidation()
            .doOnNext {
                SLog.i("Received slot invalidation: %s %s", it.slot, it.seqNum)
                // Each invalidation gets its own chain in disposables, so re-establishing one
                // session does not hold back later notifications.
                disposables += invalidateCryptoSlots(it).subscribe()
            }
            .ignoreElements()
            .onErrorComplete()
            .subscribe())
        // Kicks off the chain: device number, then DHKE, then the token check and session.
        disposables += checkSerialNumber().subscribe()
    }

    /**
     * Cancels pending chains and subscriptions before dropping slot records, so no running chain
     * repopulates them afterwards. Cached device numbers, forceDhke and verificationStatus are
     * kept for the next connection.
     */
    override fun onDisconnect() {
        disposables.clear()
        coilStatusDisposable.disposeAndClear()
        securityPhysicalPresenceTestNotificationDisposable.disposeAndClear()
        securitySlotInvalidationDisposable.disposeAndClear()
        synchronized(cryptoInfoBySlot) {
            cryptoInfoBySlot.clear()
        }
        // Publishes an empty mask so that observers stop relying on any slot.
        currentCombinedSecurityMaskNotifier.notify(SpapiSecurityMask())
        hasValidBroadcastSessionKey = false
    }

    // [Private]

    private fun disconnectForRetry(throwable: Throwable) {
        // Publishes CRYPTO_ERROR first, then hands the throwable to the client.
        statusSubject.onNext(Status.CRYPTO_ERROR)
        spapiClient.error(throwable)
    }

    /**
     * Sends the token to the device together with a fresh random first-half IV. The device answers
     * with a slot, a sequence number, a second-half IV and a signature. Crypto combines these with
     * the first-half IV and the token's control key to derive a 16-byte session key. On success
     * the slot is registered in the engine and in cryptoInfoBySlot. On derivation failure or any
     * error, the token record is marked INVALID and stored before the error is handled.
     */
    private fun beginSession(tokenRecord: SpapiDeviceTokenRecord): Completable {
        SLog.v("start beginSession...")

        val deviceToken = tokenRecord.token
        // Kept locally because generateSessionKey needs the same bytes that were sent to the
        // device.
        val firstHalfIv = crypto.getRandomBytes(SecurityUseTokenParamFirstHalfIvVal.BYTES)

        val securityUseTokenParam = SecurityUseTokenParamVal().apply {
            setFirstHalfIv(SecurityUseTokenParamFirstHalfIvVal(firstHalfIv))
            setToken(EncryptedSpapiTokenVal().also {
                it.clearTextData = EncryptedSpapiTokenClearTextDataVal().apply {
                    // AccessKeyGenerationCount is an unsigned short in SP
                    accessKeySeq = EncryptedSpapiTokenClearTextDataAccessKeySeqVal(
                        deviceToken.clearTextData.accessKeyGenerationCount.toLong().and(0xFFFF)
                    )
                    // The token's access mask becomes the device's security mask value and later
                    // the slot's SpapiSecurityMask.
                    accessMask = SecurityMaskVal(
                        deviceToken.clearTextData.accessMask.toLong()
                    )
                    // The Atlas expiry string is parsed and re-encoded as a SPAPI seconds
                    // timestamp, as is the issue timestamp below.
                    expiryTime = secTimestampFromEpoch(
                        parseTimestamp(deviceToken.clearTextData.expiryTimestamp)
                    )
                    // Masked like accessKeySeq, keeping only the low 16 bits.
                    flags = EncryptedSpapiTokenClearTextDataFlagsVal(
                        deviceToken.clearTextData.flags.toLong().and(0xFFFF)
                    )
                    // Reserved is always sent as two zero bytes, whatever the token's reserved
                    // field holds.
                    reserved = EncryptedSpapiTokenClearTextDataReservedVal(
                        ByteArray(2)
                    )
                }
                // The control key stays encrypted here and is only decoded from base64.
                it.encryptedControlKey =
                    AesKeyVal(deviceToken.encryptedControlKey.fromBase64())
                it.issuedTimestamp = secTimestampFromEpoch(
                    parseTimestamp(deviceToken.nonce.issueTimestamp)
                )
                it.randomiser = EncryptedSpapiTokenRandomiserVal(deviceToken.nonce.randomiser)
                it.signature =
                    EncryptedSpapiTokenSignatureVal(deviceToken.signature.fromBase64())
            })
        }

        // Subscription to the operation is delayed by 1250 ms.
        return SecurityUseTokenOp(spapiClient).execute(securityUseTokenParam)
            .delaySubscription(1250, TimeUnit.MILLISECONDS)
            .flatMapCompletable { response ->
                val sessionKey = ByteArray(16)

                // Collects the device's reply fields for key derivation. A missing field makes
                // `!!` throw, and the chain moves to onErrorResumeNext.
                val nonce = TokenSessionNonce().apply {
                    slot = response.slot!!.get().toInt()
                    slotIdentifier = response.seqNum!!.get().toInt()
                    this.nonce = response.secondHalfIv!!.get()
                    signature = response.signature!!.get()
                    reserved = response.padding!!.get().toInt()
                }

                // A result of 0 means success; any other value is an engine error code and is
                // wrapped in SpapiCryptoException below.
                val status = crypto.generateSessionKey(
                    nonce,
                    firstHalfIv,
                    tokenRecord.controlKey.fromBase64(),
                    sessionKey
                )

                val result = if (status == 0) {
                    val slot = response.slot!!.get()

                    // The derived key is paired with the corrected device number bytes and the
                    // token's access mask.
                    val cryptoSession = CryptoSession().apply {
                        this.sessionKey = sessionKey
                        sessionKeyExpirationTime = 1L
                        sessionRxSequence = 0L
                        sessionTxSequence = 0L
                        accessMask = deviceToken.clearTextData.accessMask.toLong()
                        deviceSerialNumber = cachedSpapiDeviceNumberVal!!.toCorrectedByteArray()
                    }

                    // The key goes into the engine before the slot is published in
                    // cryptoInfoBySlot and in the combined mask.
                    crypto.initializeCryptoSession(engineDeviceIndex, slot.toInt(), cryptoSession)

                    // Replaces any earlier entry for the same slot. The sequence number is kept so
                    // that a later invalidation carrying a different sequence leaves this entry in
                    // place.
                    synchronized(cryptoInfoBySlot) {
                        cryptoInfoBySlot[slot.toInt()] = CryptoInfo(
                            response.seqNum!!.get().toInt(),
                            SpapiSecurityMask(deviceToken.clearTextData.accessMask.toLong())
                        )

                        currentCombinedSecurityMaskNotifier.notify(
                            cryptoInfoBySlot.values.combinedSecurityMask())
                    }

                    SLog.i("Successfully established crypto session key...")
                    // The broadcast key is read only when none is held yet; otherwise the setup
                    // finishes with CRYPTO_DONE.
                    if (!hasValidBroadcastSessionKey) {
                        readBroadcastSessionKey()
                    } else {
                        statusSubject.onNext(Status.CRYPTO_DONE)
                        Completable.complete()
                    }
                } else {
                    // An invalidated token is skipped by the next checkDeviceControlToken. The
                    // connection then fails for retry.
                    tokenRecord.validity = SpapiDeviceTokenValidity.INVALID
                    storeToken(tokenRecord).andThen(fromAction {
                        SLog.i("could not generate session key [$status]",
                            SpapiCryptoException(status))
                        disconnectForRetry(SpapiCryptoException(status))
                    })
                }

                result
            }
            .onErrorResumeNext { throwable ->
                // an error occurred beginning the session, mark the token invalid
                tokenRecord.validity = SpapiDeviceTokenValidity.INVALID
                // Errors from the operation, from missing reply fields or from the steps above end
                // here. The record is stored as INVALID, then processBeginSessionException chooses
                // between a token refresh, a forced DHKE or a retry. storeToken swallows its own
                // errors, so the handling always runs.
                storeToken(tokenRecord).andThen(processBeginSessionException(throwable))
            }
            .doOnComplete { SLog.v("end beginSession...") }
    }

    /**
     * Takes only the first value of the combined mask observable, on io. If that mask has the
     * requested mask, the call completes without contacting the device; otherwise it goes through
     * the token check and session setup.
     */
    override fun beginSessionForSecurityMask(securityMask: SpapiSecurityMask): Completable {
        return currentCombinedSecurityMaskObservable
            .observeOn(io())
            .firstOrError()
            .flatMapCompletable { combinedSecurityMask ->
                if (combinedSecurityMask.has(securityMask)) {
                    complete()
                } else {
                    checkDeviceControlToken(securityMask)
                }
            }
    }

    /**
     * Reads the device number and caches it in both forms, then runs DHKE. Each intermediate DHKE
     * status is mapped and published, and only the last status decides the next step. DHKE errors
     * are logged and swallowed, leaving the last published status in place. A failed device number
     * read fails the connection for retry.
     */
    private fun checkSerialNumber(): Completable {
        // Published when the method is called, before the returned Completable is subscribed.
        statusSubject.onNext(Status.CRYPTO_READING_SP_DEVICE_NUMBER)

        return CorrectedCoreSpDeviceNumberAttr(spapiClient).read()
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .flatMapCompletable { spapiDeviceNumberVal: DeviceNumberVal ->
                cachedSpapiDeviceNumberVal = spapiDeviceNumberVal

                // Corrected serial numbers contribute their raw value instead of get(). Every
                // field is narrowed to its unsigned width, so toShort().toUByte() keeps the low 8
                // bits.
                val spSerialNumber = SpapiDeviceNumber(
                    spapiDeviceNumberVal.companyIdentifier!!.get().toShort().toUByte(),
                    spapiDeviceNumberVal.productType!!.get().toShort().toUByte(),
                    spapiDeviceNumberVal.productModel!!.get().toInt().toUShort(),
                    when (val serialNumberVal = spapiDeviceNumberVal.serialNumber) {
                        is CorrectedDeviceNumberSerialNumberVal -> serialNumberVal.raw
                        else -> serialNumberVal!!.get()
                    }.toLong().toUInt(),
                    spapiDeviceNumberVal.checksumDigit!!.get().toShort().toUByte()
                )

                // From here on, checkDeviceControlToken and verify() can use the device number.
                cachedAtlasDeviceNumber = spSerialNumber

                // Passes the current forceDhke flag and the device number in Atlas form.
                dhkeManager.performDhke(forceDhke, spapiClient, spSerialNumber.toAtlasDeviceNumber())
                    .doOnNext { SLog.i("DHKE status: $it") }
                    .doOnNext {
                        // DHKE_NOT_REQUIRED and DHKE_DONE map to null, so nothing is published for
                        // them here.
                        it.toSpapiCryptoSessionStatus()?.let { status ->
                            statusSubject.onNext(status)
                        }
                    }
                    .lastOrError()
                    .flatMapCompletable { processDhkeResponse(it, spSerialNumber) }
                    .onErrorComplete { throwable ->
                        SLog.i("could not perform DHKE", throwable)
                        // DHKE failed, take no action at this time.
                        true
                    }
                    .subscribeOn(io())
            }
            .onErrorComplete { throwable ->
                SLog.i("could not read SP serial number", throwable)
                // Returning true completes the chain after the client was told of the error.
                disconnectForRetry(throwable)
                true
            }
    }

    /**
     * Does nothing until the device number is known. Otherwise it starts a session with the first
     * stored token for the device and mask that is not INVALID. If there is none, it fetches a
     * token from Atlas when an account access token is available. Failing that, it falls back to
     * an anonymous challenge when allowed, or else asks for a new OAuth token.
     */
    private fun checkDeviceControlToken(securityMask: SpapiSecurityMask): Completable {
        SLog.v("start checkDeviceControlToken...")

        val result = cachedAtlasDeviceNumber?.let { cachedAtlasDeviceNumber ->
            statusSubject.onNext(Status.CRYPTO_CHECKING_FOR_ACCESS_TOKEN)

            // Lookup errors become an empty list, which leads to the fetch path.
            deviceTokenManager.tokensMatchingMask(cachedAtlasDeviceNumber, securityMask)
                .map { tokens ->
                    tokens.filter { it.validity != SpapiDeviceTokenValidity.INVALID }
                }
                .onErrorReturnItem(listOf())
                .flatMapCompletable { tokens ->
                    tokens.firstOrNull()?.let { token ->
                        beginSession(token)
                    } ?: run {
                        // Errors from the access token step and from obtainDeviceControlToken both
                        // fall through to the fallback below.
                        accountManager.retrieveAccessToken().toSingle()
                            .flatMapCompletable {
                                // if we have one, attempt to refresh it before Atlas calls.
                                // that way we can respond to the error appropriately
                                obtainDeviceControlToken(cachedAtlasDeviceNumber, securityMask)
                            }
                            .onErrorResumeNext {
                                // couldn't refresh the Atlas access token
                                if (allowAnonymousPpt) {
                                    // we have an anonymous PPT workflow, so try to PPT
                                    requestChallenge(cachedAtlasDeviceNumber, securityMask)
                                } else {
                                    // request token (which will acquire an oauth token)
                                    statusSubject.onNext(Status.CRYPTO_ERROR_NEW_ATLAS_OAUTH_TOKEN_REQUIRED)
                                    // Completes after publishing, leaving the user to obtain a new
                                    // OAuth token.
                                    complete()
                                }
                            }
                    }
                }
                .doOnComplete { SLog.v("end checkDeviceControlToken...") }
        } ?: complete()

        return result
    }

    /**
     * Merges the device's slot-invalidated notifications with the local ones. An error is logged
     * here; onConnect then completes the stream, which stops listening until the next onConnect.
     */
    private fun setUpSecuritySlotInvalidation(): Observable<SecuritySecuritySlotsInvalidatedVal> {
        SLog.d("Listening for security slot invalidation...")
        // Local emissions are moved onto io, so the caller of localSlotInvalidation.onNext does
        // not run invalidation work.
        return SecuritySecuritySlotsInvalidatedAttr(spapiClient).notifications()
            .mergeWith(localSlotInvalidation.observeOn(io()))
            .subscribeOn(io())
            .doOnError { SLog.e("Error in security slot invalidation!", it) }
    }

    /**
     * Removes invalidated slots and publishes the combined mask when it changes. Then it
     * re-establishes an initial session when no remaining slot grants basic access, or re-reads
     * the broadcast key when the broadcast flag is set. For example, with slot 0 at sequence 5
     * granting basic, a notification for slot 0 with sequence 5 removes it, basic is lost and
     * establishInitialSession runs. With sequence 6 the slot is kept.
     */
    private fun invalidateCryptoSlots(
        securitySlotsInvalidatedVal: SecuritySecuritySlotsInvalidatedVal
    ): Completable {
        // If this callable throws, the chain continues with the combined mask that was computed
        // when invalidateCryptoSlots was called.
        return Single.fromCallable {
            // The mask before removal, used to detect a change.
            cryptoInfoBySlot.values.combinedSecurityMask().let { combinedSecurityMask ->
                synchronized(cryptoInfoBySlot) {
                    // remove any crypto slots that were invalidated
                    securitySlotsInvalidatedVal.slot?.let { invalidationSlots ->
                        invalidationSlots.toSlotNumbers().forEach { invalidationSlot ->
                            securitySlotsInvalidatedVal.seqNum?.let { seqNum ->
                                val cryptoInfo = cryptoInfoBySlot[invalidationSlot.toInt()]
                                // A slot is removed when it is unknown or its stored sequence
                                // matches the notified one; a differing sequence means the
                                // slot was already re-established under another sequence and is kept.
                                if (cryptoInfo == null ||
                                    (cryptoInfo.cryptoSequence == seqNum.get().toInt())
                                ) {
                                    // Removed from the bookkeeping only; the engine's session for
                                    // the slot is not cleared here.
                                    cryptoInfoBySlot.remove(invalidationSlot.toInt())
                                }
                            }
                        }
                    }
                }

                val newCombinedSecurityMask = cryptoInfoBySlot.values.combinedSecurityMask()
                // Listeners are notified only when the combined mask actually differs.
                if (combinedSecurityMask != newCombinedSecurityMask) {
                    currentCombinedSecurityMaskNotifier.notify(newCombinedSecurityMask)
                }
                newCombinedSecurityMask
            }
        }
            .onErrorReturnItem(cryptoInfoBySlot.values.combinedSecurityMask())
            .flatMapCompletable { combinedSecurityMask ->
                if (!combinedSecurityMask.basic) {
                    // Without basic access, the session setup starts again from the token check.
                    establishInitialSession()
                } else {
                    val slot = securitySlotsInvalidatedVal.slot!!
                    // Slot removal above ignores the broadcast flag; it is acted on only here, and
                    // only while basic access remains.
                    if (slot.isBroadcastSlot) {
                        statusSubject.onNext(Status.CRYPTO_BROADCAST_KEY_INVALIDATED)
                        hasValidBroadcastSessionKey = false
                        readBroadcastSessionKey()
                    } else {
                        Completable.complete()
                    }
                }
            }
    }

    /**
     * Installs the device-supplied AES key in the engine's broadcast slot. The device's sequence
     * number becomes the starting receive sequence, and the access mask is 0. A failed read fails
     * the connection for retry.
     */
    private fun readBroadcastSessionKey(): Completable {
        SLog.i("Reading broadcast session key.")
        // Requires cachedSpapiDeviceNumberVal to be set, since the session is built with the
        // corrected device number bytes.
        return SecurityBroadcastSessionKeyAttr(spapiClient).read()
            .flatMapCompletable { value ->
                fromAction {
                    SLog.i("Received broadcast session key.")

                    crypto.initializeCryptoSession(
                        engineDeviceIndex,
                        crypto.broadcastSlotIndex,
                        CryptoSession().apply {
                            sessionKey = value.aesKey!!.get()
                            sessionKeyExpirationTime = 1L
                            sessionRxSequence = value.sequenceNumber!!.get().toLong()
                            sessionTxSequence = 0L
                            accessMask = 0
                            deviceSerialNumber = cachedSpapiDeviceNumberVal!!.toCorrectedByteArray()
                        }
                    )

                    // BROADCAST_KEY_ESTABLISHED is published before the flag is set and before
                    // CRYPTO_DONE.
                    statusSubject.onNext(Status.CRYPTO_BROADCAST_KEY_ESTABLISHED)
                    hasValidBroadcastSessionKey = true

                    SLog.i("Crypto session complete.")
                    statusSubject.onNext(Status.CRYPTO_DONE)
                }
            }
            .onErrorComplete { throwable ->
                SLog.i("could not read broadcast session key", throwable)
                // Returning true completes the chain after the client was told of the error.
                disconnectForRetry(throwable)
                true
            }
    }

    /**
     * Storage failures are ignored so that the steps chained after storing always run.
     */
    private fun storeToken(tokenRecord: SpapiDeviceTokenRecord): Completable {
        return deviceTokenManager.storeToken(tokenRecord)
            .onErrorComplete()
    }

    /**
     * Every re-establishment path goes through the token check with SpapiSecurityMask(true).
     */
    private fun establishInitialSession(): Completable {
        return checkDeviceControlToken(SpapiSecurityMask(true))
    }

    /**
     * Builds an Atlas token request with a validity of 730 days, which is 63,072,000 seconds.
     */
    private fun createTokenRequest(
        deviceNumber: SpapiDeviceNumber,
        securityMask: Long
    ): TksRequestTokenRequest_1_0 {
        val tokenValidityTimeoutSeconds =
            TimeUnit.DAYS.toSeconds(730) // 2 years

        return TksRequestTokenRequest_1_0(
            securityMask,
            deviceNumber.toAtlasDeviceNumber(),
            tokenValidityTimeoutSeconds
        )
    }

    /**
     * Wraps the converted device number in an Atlas challenge request.
     */
    private fun createChallengeRequest(
        deviceNumber: SpapiDeviceNumber
    ): TksRequestDeviceChallengeRequest_1_0 {
        return TksRequestDeviceChallengeRequest_1_0(
            deviceNumber.toAtlasDeviceNumber()
        )
    }

    /**
     * Fetches a token for the device and mask, stores it and starts a session. On failure it first
     * logs an issue if a PPT was just accepted. A device-challenge error then marks the device as
     * requiring verification in Atlas and makes a PPT pending. Other Atlas errors map to statuses,
     * and non-Atlas errors fail the client.
     */
    private fun obtainDeviceControlToken(
        spSerialNumber: SpapiDeviceNumber,
        securityMask: SpapiSecurityMask
    ): Completable {

        // Published at call time, before the returned Completable is subscribed.
        statusSubject.onNext(Status.CRYPTO_OBTAINING_DEVICE_CONTROL_TOKEN)

        // 730 days times 86,400 seconds gives 63,072,000 seconds.
        val tokenValidityTimeout =
            TimeUnit.DAYS.toSeconds(730) // 2 years

        return deviceTokenManager.fetchToken(
            spSerialNumber,
            securityMask,
            tokenValidityTimeout,
            AuthenticatedWithLoginOrigin
        )
            .flatMapCompletable { deviceToken ->
                logFailureToObtainToken = false
                // Storing and beginSession follow; their errors are handled inside beginSession
                // and storeToken.
                processDeviceControlToken(deviceToken)
            }
            .onErrorResumeNext { throwable ->
                if (logFailureToObtainToken) {
                    // HTTP failures report the HTTP and Atlas codes; other failures report the
                    // message.
                    if (throwable is AtlasException && throwable.kind == AtlasException.Kind.HTTP) {
                        SLog.issue(
                            "PPT",
                            "Unable to obtain token...",
                            "User completed PPT, but was unable to obtain a token from Atlas. " +
                                "http_code='${throwable.response?.code()}' " +
                                "atlas_code='${throwable.atlasError?.atlasCode}'"
                        )
                    } else {
                        SLog.issue(
                            "PPT",
                            "Unable to obtain token...",
                            "User completed PPT, but was unable to obtain a token from Atlas. " +
                                "${throwable.message}}"
                        )
                    }
                }
                // Reset on every failure, so only the first fetch after an accepted PPT is
                // reported.
                logFailureToObtainToken = false
                if (throwable is AtlasException) {
                    if (throwable.isDeviceChallenge()) {
                        // If setting the flag fails, onErrorComplete swallows the error and the
                        // PPT-required status is not published.
                        atlas.setDeviceRequiresVerification(
                            spSerialNumber.toAtlasDeviceNumber(),
                            true
                        ).andThen(
                            fromAction {
                                // Makes the next verify() start a coil check and a PPT for this
                                // mask.
                                verificationStatus.setRequiresVerify(securityMask)
                                statusSubject.onNext(Status.CRYPTO_PHYSICAL_PRESENCE_TEST_REQUIRED)
                            }).onErrorComplete()
                    } else {
                        processDeviceControlTokenException(throwable)
                    }
                } else {
                    // Non-Atlas errors publish CRYPTO_ERROR and call spapiClient.error() without
                    // the throwable.
                    fromAction {
                        statusSubject.onNext(Status.CRYPTO_ERROR)

                        spapiClient.error()
                    }
                }
            }
    }

    /**
     * Reads the coil status once and then follows notifications. It stops at the first reading
     * that is uncoupled or disconnected, or whose coil type is CP1000_N22; each other reading
     * publishes WAITING_FOR_COIL_DISCONNECT. It then asks Atlas for a fresh challenge, marks the
     * device as requiring verification and starts the PPT. A failure before the challenge response
     * fails the connection for retry.
     */
    private fun checkCoilOffBeforePpt(
        spSerialNumber: SpapiDeviceNumber,
        securityMask: SpapiSecurityMask
    ) {
        // Runs on the single scheduler from verify(); the wait itself runs on computation.
        SLog.i("Waiting for coil disconnect...")

        // Held in coilStatusDisposable so that onDisconnect can dispose a wait still in progress.
        coilStatusDisposable.set(
            StatusCoilAttr(spapiClient).read()
                .toObservable()
                .concatWith(StatusCoilAttr(spapiClient).notifications())
                .filter { statusCoilVal ->
                    val coilType = statusCoilVal.coilType
                    val result = when {
                        // Any one of the three conditions lets the PPT proceed.
                        statusCoilVal.isCoilCoupling(StatusCoilCoilCouplingVal.Enum.UNCOUPLED.value()) ||
                            statusCoilVal.isCoilCoupling(StatusCoilCoilCouplingVal.Enum.DISCONNECTED.value()) ||
                            coilType?.`is`(StatusCoilCoilTypeVal.Enum.CP1000_N22) == true -> true
                        else -> {
                            statusSubject.onNext(Status.CRYPTO_PHYSICAL_PRESENCE_TEST_WAITING_FOR_COIL_DISCONNECT)
                            false
                        }
                    }
                    result
                }
                .firstOrError()
                .subscribeOn(Schedulers.computation())
                .flatMap {
                    SLog.i("Coil disconnected, continuing PPT by refreshing challenge...")
                    statusSubject.onNext(Status.CRYPTO_PHYSICAL_PRESENCE_TEST_COIL_DISCONNECTED)
                    // The Atlas call runs on io, and the result is handled back on computation.
                    atlas.endpoint.post5DeviceReqChallenge(createChallengeRequest(spSerialNumber))
                        .subscribeOn(io())
                        .observeOn(Schedulers.computation())
                }
                .subscribe(
                    { response ->
                        disposables += atlas.setDeviceRequiresVerification(
                            spSerialNumber.toAtlasDeviceNumber(),
                            true
                        ).subscribe {
                            // Only a completion callback is given, so startPpt runs after the
                            // verification flag has been stored.
                            startPpt(spSerialNumber, securityMask, response)
                        }
                    },
                    { throwable ->
                        SLog.i("could not determine coil status", throwable)
                        disconnectForRetry(throwable)
                    }
                )
        )
    }

    /**
     * Subscribes to the PPT result notification before sending the PPT operation, so the listener
     * is in place before the device can report. The result leads to one of three outcomes: a
     * timeout makes the PPT pending again; a performed manoeuvre is sent to Atlas for an access
     * token and then a device control token; otherwise the token check starts over.
     */
    private fun startPpt(
        spapiDeviceNumber: SpapiDeviceNumber,
        securityMask: SpapiSecurityMask,
        requestDeviceChallengeResponse: TksRequestDeviceChallengeResponse_1_0
    ) {
        // For example, after three operations sent without a confirmed start, the fourth call
        // reports the error, resets the counter and returns without sending anything.
        if (attemptsToStartPptSinceLastSuccessful >= 3) {
            attemptsToStartPptSinceLastSuccessful = 0
            statusSubject.onNext(Status.CRYPTO_ERROR_COULD_NOT_START_PPT)
            return
        }

        // firstOrError takes just one result per PPT.
        securityPhysicalPresenceTestNotificationDisposable.set(
            SecurityPhysicalPresenceTestResultAttr(spapiClient)
                .notifications()
                .firstOrError()
                .subscribe(
                    { physicalPresenceTestResultVal ->
                        SLog.i("PPT ended...")
                        // The result fields must be present, otherwise `!!` throws inside the
                        // callback.
                        val clearTextData = physicalPresenceTestResultVal.clearTextData!!
                        val flags = clearTextData.flags!!
                        SLog.i("Maneuver was performed: %s",
                            flags.isManoeuvrePerformed.toString())

                        // A timeout makes the PPT pending again, so a further verify() starts a
                        // new coil check and PPT.
                        if (clearTextData.error != null &&
                            clearTextData.error!!.get() ==
                            SpapiErr.DEVICE_PRESENCE_TEST_TIMEOUT.value
                        ) {
                            statusSubject.onNext(Status.CRYPTO_ERROR_PPT_TIMEOUT)

                            verificationStatus.setRequiresVerify(securityMask)
                            statusSubject.onNext(
                                Status.CRYPTO_PHYSICAL_PRESENCE_TEST_REQUIRED
                            )
                        } else if (flags.isManoeuvrePerformed) {
                            // The manoeuvre result is sent to Atlas to exchange for an access
                            // token.
                            statusSubject.onNext(Status.CRYPTO_PHYSICAL_PRESENCE_TEST_COMPLETE)

                            // The same Atlas device number is used for the request and for storing
                            // the access token.
                            val atlasDeviceNumber = spapiDeviceNumber.toAtlasDeviceNumber()

                            // Fields are copied from the device result (error, flags, request
                            // type, reserved).
                            val deviceChallengeData = DeviceChallengeResponseClearTextData_1_0(
                                clearTextData.error!!.get(),
                                if (flags.isManoeuvrePerformed) 1 else 0,
                                physicalPresenceTestResultVal.clearTextData!!.requestType!!.get(),
                                clearTextData.reserved!!.get().toBase64()
                            )

                            // Forwards the device's encrypted data, nonce and signature, together
                            // with the challenge identifier that Atlas issued.
                            val authTokenRequest = AtlasDeviceChallengeAuthTokenRequest_1_0(
                                deviceChallengeData,
                                physicalPresenceTestResultVal.encryptedData!!.get().toBase64(),
                                requestDeviceChallengeResponse.identifier,
                                physicalPresenceTestResultVal.randomNonce!!.get().toBase64(),
                                physicalPresenceTestResultVal.signature!!.get().toBase64(),
                                atlasDeviceNumber
                            )

                            // The Atlas call runs on io, and its callbacks run on computation.
                            disposables += atlas.endpoint
                                .post5AuthDeviceToken(authTokenRequest)
                                .subscribeOn(io())
                                .observeOn(Schedulers.computation())
                                .subscribe(
                                    {
                                        // Makes a failed token fetch in the step below get logged
                                        // as an issue.
                                        logFailureToObtainToken = true

                                        // Stores the access token, clears the device's
                                        // verification flag, then fetches the device control
                                        // token, in that order.
                                        disposables += atlas.storeAccessToken(
                                            atlasDeviceNumber,
                                            it.accessToken
                                        )
                                            .concatWith(
                                                atlas.setDeviceRequiresVerification(
                                                    spapiDeviceNumber.toAtlasDeviceNumber(),
                                                    false
                                                )
                                            )
                                            .andThen(
                                                obtainDeviceControlToken(
                                                    spapiDeviceNumber,
                                                    securityMask
                                                )
                                            )
                                            .subscribe()
                                    },
                                    { throwable ->
                                        when (throwable) {
                                            is AtlasException -> when (throwable.kind) {
                                                // A network failure only publishes a status; the
                                                // connection stays up.
                                                AtlasException.Kind.NETWORK -> {
                                                    statusSubject.onNext(Status.CRYPTO_ERROR_NETWORK)
                                                }
                                                AtlasException.Kind.HTTP -> {
                                                    // Only a challenge validation failure is treated
                                                    // like a timeout and makes the PPT pending again;
                                                    // other HTTP errors leave the status unchanged.
                                                    if (throwable.isCouldNotValidateChallengeDataError()) {
                                                        statusSubject.onNext(Status.CRYPTO_ERROR_PPT_TIMEOUT)

                                                        verificationStatus.setRequiresVerify(
                                                            securityMask
                                                        )
                                                        statusSubject.onNext(
                                                            Status.CRYPTO_PHYSICAL_PRESENCE_TEST_REQUIRED
                                                        )
                                                    }
                                                }
                                                else -> {
                                                    // do nothing
                                                }
                                            }
                                            else -> {
                                                // Non-Atlas failures are logged and fail the
                                                // connection for retry.
                                                SLog.i(
                                                    "unable to verify PPT input with server",
                                                    throwable
                                                )
                                                disconnectForRetry(throwable)
                                            }
                                        }
                                    }
                                )
                        } else {
                            // Neither a timeout nor a performed manoeuvre: the setup starts again
                            // from the token check.
                            disposables += establishInitialSession().subscribe()
                        }
                    },
                    { throwable ->
                        SLog.i("could not subscribe to PPT result notification", throwable)
                        disconnectForRetry(throwable)
                    }
                )
        )

        // Decodes Atlas's base64 challenge, reserved bytes and signature into device values and
        // copies flags, timeout and request type.
        val physicalPresenceTestParamVal = PhysicalPresenceTestParamVal().apply {
            challengeData = PhysicalPresenceTestParamChallengeDataVal(
                requestDeviceChallengeResponse.challengeData.fromBase64()
            )
            clearTextData = PhysicalPresenceTestParamClearTextDataVal().apply {
                flags = PhysicalPresenceTestParamClearTextDataFlagsVal(
                    requestDeviceChallengeResponse.data.flags.toShort().toLong()
                )
                operationTimeout = PhysicalPresenceTestParamClearTextDataOperationTimeoutVal(
                    requestDeviceChallengeResponse.data.operationTimeout.toInt()
                )
                requestType = PhysicalPresenceTestParamClearTextDataRequestTypeVal(
                    requestDeviceChallengeResponse.data.requestType.toShort()
                )
                reserved = PhysicalPresenceTestParamClearTextDataReservedVal(
                    requestDeviceChallengeResponse.data.reserved.fromBase64()
                )
            }
            signature = PhysicalPresenceTestParamSignatureVal(
                requestDeviceChallengeResponse.signature.fromBase64()
            )
        }

        // On a confirmed start it publishes PPT_STARTED and resets the attempt counter. On failure
        // it disposes the result listener and lets resolvePptError choose the recovery.
        disposables.add(
            SecurityPhysicalPresenceTestOp(spapiClient).execute(physicalPresenceTestParamVal)
                .subscribeOn(Schedulers.computation())
                .doOnComplete {
                    SLog.i("PPT started...")
                    statusSubject.onNext(Status.CRYPTO_PHYSICAL_PRESENCE_TEST_STARTED)
                    attemptsToStartPptSinceLastSuccessful = 0
                }
                .onErrorResumeNext { throwable ->
                    // no result notification coming, clean up disposables
                    securityPhysicalPresenceTestNotificationDisposable.disposeAndClear()
                    // Returns the recovery Completable, which then runs in place of the failed
                    // operation.
                    resolvePptError(throwable!!)
                }
                .subscribe()
        )

        // Counted on every call that sends the operation, before the device confirms the start.
        attemptsToStartPptSinceLastSuccessful += 1
    }

    /**
     * Processes a thrown device control token exception.
     */
    private fun processDeviceControlTokenException(atlasException: AtlasException): Completable {
        // The first matching case wins, so an access token refresh problem is reported even when
        // the error is also of the network kind.
        return fromAction {
            when {
                atlasException.isAccessTokenRefreshIssue() -> {
                    statusSubject.onNext(Status.CRYPTO_ERROR_NEW_ATLAS_OAUTH_TOKEN_REQUIRED)
                }
                atlasException.kind == AtlasException.Kind.NETWORK -> {
                    statusSubject.onNext(Status.CRYPTO_ERROR_NETWORK)
                }
                else -> {
                    statusSubject.onNext(Status.CRYPTO_ERROR)

                    spapiClient.error()
                }
            }
        }
    }

    /**
     * The token is stored first, with storage errors ignored, and then the session starts with it.
     */
    private fun processDeviceControlToken(deviceTokenRecord: SpapiDeviceTokenRecord): Completable {
        return storeToken(deviceTokenRecord).andThen(beginSession(deviceTokenRecord))
    }

    /**
     * Crypto errors flagged as needing DHKE, and PPT verify failures, both set forceDhke and
     * restart from the device number read. Anything else restarts from the token check.
     */
    private fun resolvePptError(throwable: Throwable) = when {
        throwable is SpapiCryptoException &&
            throwable.spapiCryptoError?.requiresForceDhke == true -> {
            SLog.w("Forcing DHKE because of crypto error...", throwable)
            statusSubject.onNext(Status.CRYPTO_FORCING_DHKE_BECAUSE_OF_CRYPTO_ERROR)
            forceDhke = true
            checkSerialNumber()
        }
        // Published before forceDhke is set and the device number read restarts.
        throwable is SpapiException &&
            throwable.spapiError == SpapiErr.DEVICE_PRESENCE_TEST_REQUEST_VERIFY_FAILED -> {
            SLog.w("Forcing DHKE because PPT verify failed...", throwable)
            statusSubject.onNext(Status.CRYPTO_FORCING_DHKE_BECAUSE_PPT_VERIFY_FAILED)
            forceDhke = true
            checkSerialNumber()
        }
        else -> {
            establishInitialSession()
        }
    }

    /**
     * Because `&&` binds tighter than `||`, each exception type is paired with its own expired
     * code. Expired tokens restart via onConnect without forcing DHKE. Other crypto errors and the
     * listed token and key errors force DHKE and restart. Anything else fails the connection for
     * retry and is also logged as an issue unless it is a TransportException.
     */
    private fun processBeginSessionException(throwable: Throwable) = fromAction {
        if (throwable is SpapiCryptoException &&
            throwable.spapiCryptoError == SpapiCryptoError.SPAPI_CRYPTO_ERROR_EXPIRED_TOKEN ||
            throwable is SpapiException &&
            throwable.spapiError == SpapiErr.EXPIRED_TOKEN
        ) {
            // this is a known case and does not require an Issue
            SLog.w("Could not use device control token. Attempting to obtain new.", throwable)
            // The token was already stored as INVALID, so after DHKE the token check skips it and
            // fetches another.
            forceDhke = false
            statusSubject.onNext(Status.CRYPTO_OBTAINING_DEVICE_CONTROL_TOKEN)

            // Restarts the invalidation listener and the device number read from the start.
            onConnect()
        } else if (throwable is SpapiCryptoException ||
            // cannot obtain new device control token because current has invalidated state
            throwable is SpapiException && throwable.spapiError in listOf(
                SpapiErr.TOKEN_INVALID_GENERATION_COUNT,
                SpapiErr.CRYPTO_ACCESS_KEY_EXPIRED,
                SpapiErr.CRYPTO_NO_ACCESS_KEY,
                SpapiErr.TOKEN_VERIFY_FAILED
            )
        ) {
            // we may need to force DHKE here
            SLog.issue(
                "TOKEN_MANAGEMENT",
                "Could not use device control token",
                "Forcing DHKE and clearing device control token.",
                throwable
            )
            // Makes the next performDhke call redo the exchange.
            forceDhke = true // try to DHKE again
            statusSubject.onNext(Status.CRYPTO_FORCING_DHKE_COULD_NOT_USE_SESSION_KEY)

            onConnect()
        } else {
            // Cleared here as well, so a retry does not force DHKE.
            forceDhke = false
            SLog.i(
                "Could not use device control token because of transport issue.",
                throwable
            )
            // The client is told of the error before the issue is logged.
            disconnectForRetry(throwable)
            // else it is a transport issue and we will need to restart later
            if (throwable !is TransportException) {
                SLog.issue(
                    "TOKEN_MANAGEMENT",
                    "Could not use device control token",
                    "Unexpected exception.",
                    throwable
                )
            }
        }
    }

    /**
     * Only DHKE_NOT_REQUIRED and DHKE_DONE move on to the token check. Every other status just
     * completes, leaving the status already published from toSpapiCryptoSessionStatus as the
     * outcome.
     */
    private fun processDhkeResponse(
        dhkeStatus: AtlasSpapiDhkeOperation.Status,
        spapiDeviceNumber: SpapiDeviceNumber
    ): Completable {
        return when (dhkeStatus) {
            AtlasSpapiDhkeOperation.Status.DHKE_NO_VALID_TKS_PUBLIC_KEY -> {
                complete()
            }
            AtlasSpapiDhkeOperation.Status.DHKE_KEY_EXCHANGE_ERROR -> {
                complete()
            }
            AtlasSpapiDhkeOperation.Status.DHKE_CHECKING_TKS -> {
                complete()
            }
            AtlasSpapiDhkeOperation.Status.DHKE_TKS_NETWORK_ERROR -> {
                // there was a network error, take no action
                complete()
            }
            AtlasSpapiDhkeOperation.Status.DHKE_NOT_REQUIRED -> {
                // No exchange needed: the session setup starts straight away.
                establishInitialSession()
            }
            AtlasSpapiDhkeOperation.Status.DHKE_STARTED -> {
                // nothing to be done, the DHKE operation is continuing
                complete()
            }
            AtlasSpapiDhkeOperation.Status.DHKE_DONE -> {
                // Cleared only once DHKE reports done, so later checks run without forcing.
                forceDhke = false

                // clear the device control tokens identified by the serial number
                deviceTokenManager.invalidateTokens(spapiDeviceNumber)
                    .andThen(
                        // now start the device control process
                        establishInitialSession()
                    )
            }
            // Only DHKE_NOT_REQUIRED and DHKE_DONE lead further; this status just completes.
            AtlasSpapiDhkeOperation.Status.DHKE_ERROR_DISCONNECTED_FOR_RETRY -> {
                // dhke failure, take no action
                complete()
            }
            AtlasSpapiDhkeOperation.Status.DHKE_ERROR -> {
                // dhke failure, take no action
                complete()
            }
        }
    }

    /**
     * Maps DHKE progress to a session status. Null means the next step publishes its own status,
     * for example CHECKING_FOR_ACCESS_TOKEN from the token check.
     */
    private fun AtlasSpapiDhkeOperation.Status.toSpapiCryptoSessionStatus(): Status? {
        return when (this) {
            AtlasSpapiDhkeOperation.Status.DHKE_NO_VALID_TKS_PUBLIC_KEY ->
                Status.CRYPTO_ERROR_MISSING_OR_INVALID_PROCESSOR_KEY
            AtlasSpapiDhkeOperation.Status.DHKE_KEY_EXCHANGE_ERROR ->
                Status.CRYPTO_ERROR_KEY_EXCHANGE
            AtlasSpapiDhkeOperation.Status.DHKE_CHECKING_TKS ->
                Status.CRYPTO_CHECKING_TKS_STATUS_WITH_SP
            AtlasSpapiDhkeOperation.Status.DHKE_TKS_NETWORK_ERROR ->
                Status.CRYPTO_ERROR_NETWORK
            AtlasSpapiDhkeOperation.Status.DHKE_STARTED ->
                Status.CRYPTO_PERFORMING_DIFFIE_HELLMAN_KEY_EXCHANGE
            AtlasSpapiDhkeOperation.Status.DHKE_ERROR_DISCONNECTED_FOR_RETRY,
            AtlasSpapiDhkeOperation.Status.DHKE_ERROR ->
                Status.CRYPTO_ERROR
            // No status is published for these two; the token check that follows publishes its
            // own.
            AtlasSpapiDhkeOperation.Status.DHKE_NOT_REQUIRED,
            AtlasSpapiDhkeOperation.Status.DHKE_DONE ->
                null
        }
    }

    /**
     * Used for the anonymous PPT path. It confirms that Atlas issues a challenge and then marks a
     * PPT as pending for the mask. The response is discarded, and checkCoilOffBeforePpt later
     * requests a fresh one. On failure it publishes CRYPTO_ERROR and disconnects.
     */
    private fun requestChallenge(
        deviceNumber: SpapiDeviceNumber,
        securityMask: SpapiSecurityMask
    ): Completable {
        return atlas.endpoint.post5DeviceReqChallenge(createChallengeRequest(deviceNumber))
            .flatMapCompletable {
                fromAction {
                    verificationStatus.setRequiresVerify(securityMask)
                    statusSubject.onNext(Status.CRYPTO_PHYSICAL_PRESENCE_TEST_REQUIRED)
                }
            }
            .onErrorComplete { throwable ->
                statusSubject.onNext(Status.CRYPTO_ERROR)

                // Disconnects the client instead of passing an error to it.
                spapiClient.disconnect()
                true
            }
    }

    /**
     * Tracks whether a PPT is pending and lets verify() start it once per request. Every read and
     * write goes through one lock, so setRequiresVerify and proceedWithVerify do not interleave.
     */
    class VerificationState {
        private val mutex = Any()

        /**
         * The fields are volatile, yet every access also goes through the mutex.
         */
        @Volatile
        private var _required = false
        @Volatile
        private var _called = false
        @Volatile
        private var _securityMask: SpapiSecurityMask? = null

        fun clear() {
            synchronized(mutex) {
                _required = false
                _called = false
                _securityMask = null
            }
        }

        var required: Boolean
            get() {
                synchronized(mutex) {
                    return _required
                }
            }
            set(value) {
                synchronized(mutex) {
                    _required = value
                }
            }

        val securityMask: SpapiSecurityMask?
            get() {
                synchronized(mutex) {
                    return _securityMask
                }
            }

        /**
         * Returns true only for the first call after setRequiresVerify. For example, after one
         * set, two calls return true and then false.
         */
        fun proceedWithVerify(): Boolean {
            synchronized(mutex) {
                if (_required && !_called) {
                    _called = true
                    return true
                }
                return false
            }
        }

        /**
         * Resets _called, so a repeated requirement, such as after a PPT timeout, allows one more
         * verify().
         */
        fun setRequiresVerify(securityMask: SpapiSecurityMask) {
            synchronized(mutex) {
                _required = true
                _called = false
                _securityMask = securityMask
            }
        }
    }
}
