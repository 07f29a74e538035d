package com.privario.spapi

import com.privario.atlas.model.DeviceNumber_1_0
import com.privario.atlas.model.Ecc192PublicKey_1_0
import com.privario.atlas.model.TksPublicKeyResponse_1_0
import com.privario.atlas.model.TksRequestVerifierResponse_1_0
import com.privario.spapi.`val`.DeviceToServerVerifierVal
import com.privario.spapi.`val`.SecuritySetTksPubKeyReturnElementVal

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Steps of a Diffie-Hellman key exchange between the device and Atlas; each step feeds the next,
 * so a Maybe that completes empty ends the chain early.
 */
interface AtlasSpapiDhkeOperation {

    /**
     * Progress and outcome of the DHKE workflow, from the initial check through to completion or
     * failure.
     */
    enum class Status {
        /**
         * The device needs no key exchange, so the workflow stops here.
         */
        DHKE_NOT_REQUIRED,

        /**
         * State for when checking the connected device TKS public key when performing the DHKE.
         */
        DHKE_NO_VALID_TKS_PUBLIC_KEY,

        /**
         * The TKS public key could not be fetched from the server because of a network failure.
         */
        DHKE_TKS_NETWORK_ERROR,

        /**
         * The exchange itself failed after it had started.
         */
        DHKE_KEY_EXCHANGE_ERROR,

        /**
         * The TKS public key is being compared between the device and Atlas.
         */
        DHKE_CHECKING_TKS,

        /**
         * Indicates a DHKE is in progress.
         */
        DHKE_STARTED,

        /**
         * Disconnect device. When reconnected, start workflow again.
         */
        DHKE_ERROR_DISCONNECTED_FOR_RETRY,

        /**
         * Unlike DHKE_ERROR_DISCONNECTED_FOR_RETRY, this state is not retried.
         */
        @Suppress("Unused") // Non-retriable error
        DHKE_ERROR,

        /**
         * The exchange completed successfully.
         */
        DHKE_DONE
    }

    /**
     * Get the connected device's TKS public key.
     */
    fun getTks(
            spapiClient: SpapiClient,
            atlasDeviceNumber: DeviceNumber_1_0
    ): Maybe<TksPublicKeyResponse_1_0>

    /**
     * Check if the device certificate is valid / hasn't been revoked.
     */
    fun checkCertificate(
            forceDhke: Boolean,
            atlasDeviceNumber: DeviceNumber_1_0
    ): Maybe<DeviceNumber_1_0>

    /**
     * Check if the TKS public key on Atlas and on the device match.
     */
    fun checkTksOnDevice(
            spapiClient: SpapiClient,
            forceDhke: Boolean,
            tksPublicKeyResponse: TksPublicKeyResponse_1_0,
            atlasDeviceNumber: DeviceNumber_1_0
    ): Maybe<SecuritySetTksPubKeyReturnElementVal>

    /**
     * Tell Atlas to start the DHKE with the given DeviceNumber.
     */
    fun startDhke(
            spapiClient: SpapiClient,
            securitySetTksPubKeyReturnElementVal: SecuritySetTksPubKeyReturnElementVal,
            atlasDeviceNumber: DeviceNumber_1_0
    ): Single<Pair<Ecc192PublicKey_1_0, TksRequestVerifierResponse_1_0>>

    /**
     * Process the verifier on the device.
     */
    fun processVerifierOnDevice(
            spapiClient: SpapiClient,
            ephemeralPublicKey: Ecc192PublicKey_1_0,
            tksRequestVerifierResponse: TksRequestVerifierResponse_1_0
    ): Single<Pair<Ecc192PublicKey_1_0, DeviceToServerVerifierVal>>

    /**
     * Process the verifier on the server.
     */
    fun processVerifierOnServer(
            spapiClient: SpapiClient,
            ephemeralPublicKey: Ecc192PublicKey_1_0,
            deviceToServerVerifierVal: DeviceToServerVerifierVal,
            atlasDeviceNumber: DeviceNumber_1_0
    ): Completable
}
