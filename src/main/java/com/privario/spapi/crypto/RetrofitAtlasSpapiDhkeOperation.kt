/*
 * Runs each step of a Diffie-Hellman key exchange between a secure processor (SP), reached through
 * SpapiClient, and the Atlas TKS service, with every step returned as an Rx stream. The parameter
 * and return types chain the steps: checkCertificate yields the device number, getTks fetches the
 * TKS public key, checkTksOnDevice loads it onto the SP, startDhke asks Atlas for a verifier,
 * processVerifierOnDevice hands that verifier to the SP, and processVerifierOnServer returns the
 * SP's answer to Atlas. Failures are logged, usually reported through spapiClient.error, and
 * re-emitted as DhkeError carrying a Status. The only shared state is the atlas field.
 */
package com.privario.spapi.crypto

import com.privario.atlas.Atlas
import com.privario.atlas.AtlasException
import com.privario.atlas.model.DeviceNumber_1_0
import com.privario.atlas.model.Ecc192PublicKey_1_0
import com.privario.atlas.model.TksProcessVerifierRequest_1_0
import com.privario.atlas.model.TksPublicKeyRequest_1_0
import com.privario.atlas.model.TksPublicKeyResponse_1_0
import com.privario.atlas.model.TksRequestVerifierRequest_1_0
import com.privario.atlas.model.TksRequestVerifierResponse_1_0
import com.privario.atlas.util.toBase64
import com.privario.common.util.SLog
import com.privario.spapi.AtlasSpapiDhkeOperation
import com.privario.spapi.AtlasSpapiDhkeOperation.Status
import com.privario.spapi.AtlasSpapiDhkeOperation.Status.DHKE_ERROR
import com.privario.spapi.AtlasSpapiDhkeOperation.Status.DHKE_ERROR_DISCONNECTED_FOR_RETRY
import com.privario.spapi.AtlasSpapiDhkeOperation.Status.DHKE_KEY_EXCHANGE_ERROR
import com.privario.spapi.AtlasSpapiDhkeOperation.Status.DHKE_NO_VALID_TKS_PUBLIC_KEY
import com.privario.spapi.AtlasSpapiDhkeOperation.Status.DHKE_TKS_NETWORK_ERROR
import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiCryptoException
import com.privario.spapi.op.SecurityProcessVerifierOp
import com.privario.spapi.op.SecuritySetTksPubKeyOp
import com.privario.spapi.transport.ble.BluetoothWorkarounds.isForceKeyCheckOnEveryConnection
import com.privario.spapi.`val`.DeviceToServerVerifierVal
import com.privario.spapi.`val`.Ecc192ServerPublicKeyCertCertTypeVal
import com.privario.spapi.`val`.Ecc192ServerPublicKeyCertFlagsVal
import com.privario.spapi.`val`.Ecc192ServerPublicKeyCertReservedVal
import com.privario.spapi.`val`.Ecc192ServerPublicKeyCertVal
import com.privario.spapi.`val`.SecurityProcessVerifierParamAccessKeyGenerationCountVal
import com.privario.spapi.`val`.SecurityProcessVerifierParamVal
import com.privario.spapi.`val`.SecuritySetTksPubKeyParamKeyExchangeVal
import com.privario.spapi.`val`.SecuritySetTksPubKeyParamKeyExchangeVal.Enum.NOT_REQUIRED
import com.privario.spapi.`val`.SecuritySetTksPubKeyParamKeyExchangeVal.Enum.REQUIRED
import com.privario.spapi.`val`.SecuritySetTksPubKeyParamVal
import com.privario.spapi.`val`.SecuritySetTksPubKeyReturnElementVal

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

import java.util.concurrent.TimeUnit

/**
 * Holds no state beyond the Atlas client, so a single instance can serve several devices; whether
 * a device needs checking is recorded in Atlas through markSuccessfulCertificateCheckOrDhke.
 */
internal class RetrofitAtlasSpapiDhkeOperation(private val atlas: Atlas) : AtlasSpapiDhkeOperation {

    /**
     * Maps a "must exchange" flag to the SP enum: true gives REQUIRED, false gives NOT_REQUIRED.
     */
    private fun toSpapiSetTksPubKeyParamKeyExchange(v: Boolean) =
        SecuritySetTksPubKeyParamKeyExchangeVal(if (v) REQUIRED else NOT_REQUIRED)

    /**
     * Emits the device number when a certificate check should run and completes empty otherwise.
     * For example, forceDhke false, Atlas answering false and the Bluetooth workaround off gives
     * an empty Maybe; turning on either forceDhke or the workaround gives the device number.
     */
    override fun checkCertificate(
            forceDhke: Boolean,
            atlasDeviceNumber: DeviceNumber_1_0
    ): Maybe<DeviceNumber_1_0> {
        return (if (forceDhke) {
            // A forced exchange skips the Atlas query entirely, so no network call is made.
            Single.just(forceDhke)
        } else {
            atlas.isCertificateCheckRequired(atlasDeviceNumber)
                    .onErrorReturn { error ->
                        SLog.i("could not check certificate", error)
                        // A failed Atlas query is logged and counted as "no check needed", so only
                        // the Bluetooth workaround can still force a check in that case.
                        false
                    }
        })
                .map { certCheckRequired ->
                    isForceKeyCheckOnEveryConnection() || certCheckRequired
                }
                .flatMapMaybe { certCheckRequired ->
                    if (certCheckRequired) {
                        Maybe.just(atlasDeviceNumber)
                    } else {
                        Maybe.empty()
                    }
                }
    }

    /**
     * Sends the TKS certificate to the SP and emits the SP's single return element when a key
     * exchange should follow. It completes empty after marking the device as checked in Atlas.
     */
    override fun checkTksOnDevice(
            spapiClient: SpapiClient,
            forceDhke: Boolean,
            tksPublicKeyResponse: TksPublicKeyResponse_1_0,
            atlasDeviceNumber: DeviceNumber_1_0
    ): Maybe<SecuritySetTksPubKeyReturnElementVal> {
        val tksPubKey = tksPublicKeyResponse.tksPubKey

        // The delaySubscription below holds back the whole SP operation until 2.5 seconds after
        // subscription, so a caller's timeout must allow for this.
        return SecuritySetTksPubKeyOp(spapiClient).execute(

                SecuritySetTksPubKeyParamVal().apply {

                    // Key exchange is REQUIRED when either the caller forces it or the TKS
                    // response asks for it. For example, forceDhke false with isForceDiffieHellman
                    // true still gives REQUIRED.
                    this.keyExchange = toSpapiSetTksPubKeyParamKeyExchange(

                            //key check should happen if force is set
                            forceDhke

                            //or the response to the public key request indicates one is required
                            || tksPublicKeyResponse.isForceDiffieHellman
                    )

                    // Every certificate field is converted from its Atlas form to its SPAPI form.
                    // Numeric fields are narrowed to Short, so values outside the Short range
                    // would wrap.
                    this.tksPublicKeyCertificate = Ecc192ServerPublicKeyCertVal().apply {
                        this.certType = Ecc192ServerPublicKeyCertCertTypeVal(
                                tksPubKey.certType.toShort())

                        this.flags = Ecc192ServerPublicKeyCertFlagsVal(tksPubKey.flags.toShort())

                        // A missing reserved field becomes a two-byte zero array, so the
                        // certificate always carries this field.
                        this.reserved = Ecc192ServerPublicKeyCertReservedVal(
                                tksPubKey.reserved?.toSpapiUInt16Bytes() ?: byteArrayOf(0, 0))

                        this.issueTimestamp = tksPubKey.issueTimestamp.toSpapiSecTimestamp()
                        this.expiryTimestamp = tksPubKey.expiryTimestamp.toSpapiSecTimestamp()

                        this.publicKey = tksPubKey.publicKey.toSpapiEcc192PublicKey()

                        this.signature = tksPubKey.signature.toSpapiEcc192Signature()
                    }
                })

                .delaySubscription(2500, TimeUnit.MILLISECONDS)

                .doOnError { error ->
                    SLog.i("could not set TKS public key param value on SP", error)
                }

                .onErrorResumeNext { error ->
                    when (error) {
                        is SpapiCryptoException -> {
                            // A crypto failure is reported without a cause and maps to
                            // DHKE_KEY_EXCHANGE_ERROR. Any other failure passes its cause to the
                            // client and maps to DHKE_ERROR_DISCONNECTED_FOR_RETRY.
                            spapiClient.error()
                            Single.error(DhkeError(DHKE_KEY_EXCHANGE_ERROR))
                        }

                        else -> {
                            spapiClient.error(error)
                            Single.error(DhkeError(DHKE_ERROR_DISCONNECTED_FOR_RETRY))
                        }
                    }
                }
                .flatMapMaybe { spKeys ->
                    val spKey = spKeys.get()
                    // Exactly one returned element continues the exchange. Any other count,
                    // including zero or two, records a successful check in Atlas, ignores a
                    // failure of that call, and completes empty, so no DHKE follows.
                    when (spKey.size) {
                        1 -> Maybe.just(spKey[0])
                        else -> atlas.markSuccessfulCertificateCheckOrDhke(atlasDeviceNumber)
                                .onErrorComplete()
                                .andThen(Maybe.empty())
                    }
                }
    }

    /**
     * Requests the TKS public key for the device from Atlas. If the request fails but Atlas
     * reports an earlier successful certificate exchange, the error is dropped and the Maybe
     * completes empty. Otherwise the error is mapped to a Status and re-emitted.
     */
    override fun getTks(
            spapiClient: SpapiClient,
            atlasDeviceNumber: DeviceNumber_1_0
    ): Maybe<TksPublicKeyResponse_1_0> {
        val request = TksPublicKeyRequest_1_0(atlasDeviceNumber)
        return atlas.basicAuthEndpoint.post5DeviceDhkeTksPublicKey(request)
                .toMaybe()
                .doOnError { error -> SLog.i("could not get TKS public key", error) }
                .onErrorResumeNext { error: Throwable ->
                    atlas.hasSuccessfulCertificateExchange(atlasDeviceNumber)
                            .onErrorReturnItem(false)
                            .flatMapMaybe { hasCertExchange ->
                                if (hasCertExchange) {
                                    // If the lookup of the earlier exchange itself fails, it
                                    // counts as false and falls to the error branch below.
                                    Maybe.empty()
                                } else {
                                    // Cases are tested in order, so Atlas code 507 wins over a
                                    // NETWORK kind. Any other Atlas error, or any error that is
                                    // not an AtlasException, gives DHKE_KEY_EXCHANGE_ERROR.
                                    val code: Status = if (error is AtlasException) {
                                        when {

                                            // Atlas code 507: no valid TKS public key for this processor
                                            error.atlasError?.atlasCode == 507 -> {
                                                SLog.issue(
                                                        "DHKE",
                                                        "Missing or invalid processor key...",
                                                        "Processor may not be set up in Atlas.",
                                                        error)

                                                DHKE_NO_VALID_TKS_PUBLIC_KEY
                                            }

                                            error.kind == AtlasException.Kind.NETWORK ->
                                                DHKE_TKS_NETWORK_ERROR

                                            else -> DHKE_KEY_EXCHANGE_ERROR
                                        }
                                    } else {
                                        DHKE_KEY_EXCHANGE_ERROR
                                    }

                                    // The client is told of the failure without the cause,
                                    // whatever status was chosen.
                                    spapiClient.error()
                                    Maybe.error(DhkeError(code))
                                }
                            }
                }
    }

    /**
     * Converts the Atlas verifier to its SPAPI form and runs it on the SP. The result is paired
     * with the ephemeral public key that processVerifierOnServer needs next.
     */
    override fun processVerifierOnDevice(
            spapiClient: SpapiClient,
            ephemeralPublicKey: Ecc192PublicKey_1_0,
            tksRequestVerifierResponse: TksRequestVerifierResponse_1_0
    ): Single<Pair<Ecc192PublicKey_1_0, DeviceToServerVerifierVal>> {
        // The generation count is widened to Long, and both timestamps use the same seconds
        // conversion as the certificate.
        val verifier = tksRequestVerifierResponse.verifier
        return SecurityProcessVerifierOp(spapiClient).execute(SecurityProcessVerifierParamVal()
                .apply {
                    this.accessKeyGenerationCount =
                            SecurityProcessVerifierParamAccessKeyGenerationCountVal(
                                    verifier.accessKeyGenerationCount.toLong())

                    this.issueTimestamp = verifier.issueTimestamp.toSpapiSecTimestamp()
                    this.expiryTime = verifier.expiryTimestamp.toSpapiSecTimestamp()
                    this.serverEphemeralPublicKey =
                            verifier.serverEphPubKey.toSpapiEcc192PublicKey()
                    this.serverVerifier = verifier.serverVerifier.toSpapiEcc192Signature()
                })
                .doOnError { error -> SLog.i("could not send verifier to the SP", error) }
                .map { deviceToServerVerifierVal ->

                    //creating a pair here as processVerifierOnServer()
                    // needs both this eph publickey and the DeviceToServerVerifierVal
                    Pair(ephemeralPublicKey, deviceToServerVerifierVal)
                }
                .delaySubscription(5000, TimeUnit.MILLISECONDS)
                .onErrorResumeNext {
                    // The delay comes before this handler, so every failure, including one that
                    // happens after the 5-second delay, disconnects the client with the cause and
                    // maps to DHKE_ERROR_DISCONNECTED_FOR_RETRY.
                    spapiClient.error(it)
                    Single.error(DhkeError(DHKE_ERROR_DISCONNECTED_FOR_RETRY))
                }
    }

    /**
     * Posts the SP's verifier to Atlas and completes once Atlas accepts it and the device is
     * marked as checked. The device verifier must carry a signature, or a NullPointerException is
     * thrown while the request is built, before any stream exists.
     */
    override fun processVerifierOnServer(
            spapiClient: SpapiClient,
            ephemeralPublicKey: Ecc192PublicKey_1_0,
            deviceToServerVerifierVal: DeviceToServerVerifierVal,
            atlasDeviceNumber: DeviceNumber_1_0
    ): Completable {

        val request = TksProcessVerifierRequest_1_0(ephemeralPublicKey,
            atlasDeviceNumber,
            deviceToServerVerifierVal.signature!!.get().toBase64())

        return atlas.basicAuthEndpoint
                .post5DeviceDhkeProcessVerifier(request)
                .doOnError { error -> SLog.i("could not send verifier to remote server", error) }
                .map { tksProcessVerifierResponse -> tksProcessVerifierResponse.isOk }
                .flatMapCompletable { isHttpResponseStatusOk ->
                    if (isHttpResponseStatusOk) {
                        // A failure to record the success is ignored, so an accepted verifier
                        // always completes the stream.
                        atlas.markSuccessfulCertificateCheckOrDhke(atlasDeviceNumber)
                                .onErrorComplete()
                    } else {
                        // This branch covers an HTTP success whose body reports isOk false.
                        SLog.issue("DHKE",
                                "DHKE unsuccessful processing verifier is returned in a 200 response...",
                                "device: [%s]",
                                spapiClient.record.loggingIdentifier)

                        spapiClient.error()
                        // This DhkeError passes through the handler below unchanged, because that
                        // handler sits downstream of it.
                        Completable.error(DhkeError(DHKE_ERROR))
                    }
                }
                .onErrorResumeNext { throwable ->
                    val atlasErrorCode = (throwable as? AtlasException)?.atlasError?.atlasCode
                    // An existing DhkeError keeps its status, and the client was already notified.
                    // Atlas code 502 means the verifier was rejected and gives DHKE_ERROR. Any
                    // other failure disconnects the client with the cause and gives
                    // DHKE_ERROR_DISCONNECTED_FOR_RETRY.
                    val atlasSpapiDhkeStatus = when {

                        //errors already mapped to a DHKE status keep that status
                        throwable is DhkeError -> throwable.atlasSpapiDhkeStatus

                        //Atlas rejected the verifier sent by the device
                        atlasErrorCode == 502 -> {

                            SLog.issue("DHKE",
                                    "DHKE unsuccessful processing verifier...",
                                    "device: [%s]",
                                    spapiClient.record.loggingIdentifier)

                            spapiClient.error()
                            DHKE_ERROR
                        }
                        else -> {
                            spapiClient.error(throwable)
                            DHKE_ERROR_DISCONNECTED_FOR_RETRY
                        }
                    }

                    Completable.error(DhkeError(atlasSpapiDhkeStatus))
                }
    }

    /**
     * Builds a verifier request from the SP's ephemeral and static public keys; both must be
     * non-null or the `!!` throws before the request is posted. It then pairs the SP ephemeral key
     * with Atlas's response for processVerifierOnDevice.
     */
    override fun startDhke(
            spapiClient: SpapiClient,
            securitySetTksPubKeyReturnElementVal: SecuritySetTksPubKeyReturnElementVal,
            atlasDeviceNumber: DeviceNumber_1_0
    )
            : Single<Pair<Ecc192PublicKey_1_0, TksRequestVerifierResponse_1_0>> {

        return TksRequestVerifierRequest_1_0(
                securitySetTksPubKeyReturnElementVal.spEphemeralPubKey!!.toAtlas(),
                securitySetTksPubKeyReturnElementVal.spPubKey!!.toAtlas(),
                atlasDeviceNumber
        ).run {
            // This return leaves startDhke from inside run. Here "this" is the request, whose
            // spEphPubKey is paired with the response.
            return atlas.basicAuthEndpoint
                    .post5DeviceDhkeReqVerifier(this)
                    .doOnError { error -> SLog.i("could not start DHKE", error) }
                    .map { tksRequestVerifierResponse ->
                        //creating a pair here for processVerifierOnDevice()
                        // which needs this eph pub key along with the response
                        Pair(this.spEphPubKey, tksRequestVerifierResponse)
                    }
                    .onErrorResumeNext {
                        // Every failure, whether network or Atlas, disconnects the client with the
                        // cause and maps to DHKE_ERROR_DISCONNECTED_FOR_RETRY.
                        spapiClient.error(it)
                        Single.error(DhkeError(DHKE_ERROR_DISCONNECTED_FOR_RETRY))
                    }
        }
    }
}
