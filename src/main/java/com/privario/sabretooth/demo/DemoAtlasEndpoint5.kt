/*
 * Implements AtlasEndpoint5 for demo mode by sending every operation to shouldNeverBeCalled with
 * the one shared message DEFAULT_REASON. No method here reads its arguments, builds a request or
 * creates a response object, so the results depend only on what shouldNeverBeCalled does. The only
 * shared state is the constant message, and nothing depends on the order of calls. The same result
 * expression has to fit both Single and Maybe return types, so shouldNeverBeCalled must be generic
 * in its return type or typed to return Nothing.
 */
package com.privario.sabretooth.demo

import com.privario.atlas.AtlasEndpoint5
import com.privario.atlas.model.ApiMetadata_1_1
import com.privario.atlas.model.ApiVersionMetadata_1_0
import com.privario.atlas.model.AtlasAccountConsent_1_0
import com.privario.atlas.model.AtlasAccountDiscoveryRequest_1_0
import com.privario.atlas.model.AtlasAccountDiscoveryResponse_1_0
import com.privario.atlas.model.AtlasAccountRequestSetConsent_1_0
import com.privario.atlas.model.AtlasAdfsUserFragment_1_0
import com.privario.atlas.model.AtlasAppRegistrationRequest_1_0
import com.privario.atlas.model.AtlasAppRegistrationResponse_1_0
import com.privario.atlas.model.AtlasAuthRegistrationRequest_1_0
import com.privario.atlas.model.AtlasAuthRegistrationResponse_1_0
import com.privario.atlas.model.AtlasAuthTokenRequest_1_0
import com.privario.atlas.model.AtlasAuthToken_1_3
import com.privario.atlas.model.AtlasDeleteUserResponse_1_0
import com.privario.atlas.model.AtlasDeviceChallengeAuthTokenRequest_1_0
import com.privario.atlas.model.AtlasDeviceRegistrationRequest_1_0
import com.privario.atlas.model.AtlasDeviceRegistrationResponse_1_0
import com.privario.atlas.model.AtlasDeviceRegistrationValidationResponse_1_0
import com.privario.atlas.model.AtlasHeartbeatUpdateResponse_1_0
import com.privario.atlas.model.AtlasMediaCredentialsRequest_1_0
import com.privario.atlas.model.AtlasMediaCredentialsResponse_1_0
import com.privario.atlas.model.AtlasPersonDomain_1_1
import com.privario.atlas.model.AtlasPostADFSUserResponse_1_0
import com.privario.atlas.model.AtlasRegistrationFeatureResponse_1_0
import com.privario.atlas.model.AtlasReplicatorCredentialsRequest_1_0
import com.privario.atlas.model.AtlasReplicatorCredentialsResponse_1_0
import com.privario.atlas.model.AtlasServiceDiscoveryResponse_1_0
import com.privario.atlas.model.AtlasSfdcAuthTokenRequest_1_0
import com.privario.atlas.model.AtlasUserDetails_1_2
import com.privario.atlas.model.AtlasUserLookupResponse_1_0
import com.privario.atlas.model.BestPossibleUpgradeResponse_1_0
import com.privario.atlas.model.ConfirmationResponse_1_0
import com.privario.atlas.model.Country_1_0
import com.privario.atlas.model.DeviceFirmwareMetadata_1_0
import com.privario.atlas.model.DeviceFirmwareParseRequest_1_0
import com.privario.atlas.model.DeviceFirmwareRequest_1_0
import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.atlas.model.DeviceRetrieveRequest_1_0
import com.privario.atlas.model.DeviceUpgradeRequest_1_0
import com.privario.atlas.model.FirmwareReleaseNotes_1_0
import com.privario.atlas.model.FreeData
import com.privario.atlas.model.JWKSet_1_0
import com.privario.atlas.model.JWK_1_0
import com.privario.atlas.model.LookupResponse_1_0
import com.privario.atlas.model.OrganisationInfo_1_1
import com.privario.atlas.model.RemoteAssistCreateOrJoinSessionRequest_1_0
import com.privario.atlas.model.RemoteAssistDecryptChallengeResponseRequest_1_0
import com.privario.atlas.model.RemoteAssistDecryptChallengeResponseResponse_1_0
import com.privario.atlas.model.RemoteAssistIsRecipientEnrolledRequest_1_0
import com.privario.atlas.model.RemoteAssistIsRecipientEnrolledResponse_1_0
import com.privario.atlas.model.RemoteAssistSessionResponse_1_0
import com.privario.atlas.model.RemoteAssistTksRequestTokenRequest_1_0
import com.privario.atlas.model.RemoteAssistTksRequestTokenRequest_1_1
import com.privario.atlas.model.ReplicatorGroupInfo_1_0
import com.privario.atlas.model.TitanReplicationDoc
import com.privario.atlas.model.TitanReplicationState
import com.privario.atlas.model.TksDeviceCertificateRequest_1_0
import com.privario.atlas.model.TksDeviceCertificateResponse_1_0
import com.privario.atlas.model.TksProcessVerifierRequest_1_0
import com.privario.atlas.model.TksProcessVerifierResponse_1_0
import com.privario.atlas.model.TksPublicKeyRequest_1_0
import com.privario.atlas.model.TksPublicKeyResponse_1_0
import com.privario.atlas.model.TksRequestDeviceChallengeRequest_1_0
import com.privario.atlas.model.TksRequestDeviceChallengeResponse_1_0
import com.privario.atlas.model.TksRequestTokenRequest_1_0
import com.privario.atlas.model.TksRequestTokenResponse_1_0
import com.privario.atlas.model.TksRequestVerifierRequest_1_0
import com.privario.atlas.model.TksRequestVerifierResponse_1_0
import com.privario.atlas.model.UserDomainRequest_1_0
import com.privario.atlas.model.UserNotificationAppleRequest_1_0
import com.privario.atlas.request.Get5LookupSourceTargetRequest
import com.privario.atlas.request.Get5RegistrationDeviceRegistrationStatusRequest
import com.privario.cdm.CDMPersonRef
import com.privario.sabretooth.util.shouldNeverBeCalled

import io.reactivex.Maybe
import io.reactivex.Single

import java.io.File

/**
 * An [AtlasEndpoint5] used in demo mode; none of its operations may be called
 * and each of them throws when invoked.
 */
@Suppress("SameParameterValue")
class DemoAtlasEndpoint5 : AtlasEndpoint5 {

    /**
     * Keeping the message in a companion object makes it readable as
     * DemoAtlasEndpoint5.DEFAULT_REASON without an instance, for example by code that matches on
     * it.
     */
    companion object {
        /**
         * As a const val this string is inlined wherever it is used. Every override passes exactly
         * this text, so the message alone cannot tell you which operation was reached.
         */
        const val DEFAULT_REASON = "Should not be called in demo mode!"
    }

    /*
     * THE FOLLOWING OPERATIONS SHOULD NOT BE CALLED WHEN IN DEMO MODE!
     */

    override fun delete5User(): Single<AtlasDeleteUserResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * Even argument-free metadata reads take this path, so in demo mode no API metadata can be
     * read from this object.
     */
    override fun get(): Single<ApiMetadata_1_1> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * The version metadata read behaves the same way as the metadata read above; it yields no
     * ApiVersionMetadata_1_0 value.
     */
    override fun get5(): Single<ApiVersionMetadata_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * The MutableList result types come from the interface. No list is built here, not even an
     * empty one, so there is no fallback value to iterate.
     */
    override fun get5AccountClinicRelationship(): Single<MutableList<String>> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun get5AccountConsent(): Single<MutableList<AtlasAccountConsent_1_0>> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * The id is never read, so a null id, an unknown id or a valid id all lead to the same call.
     */
    override fun get5AccountConsentId(id: String?): Single<AtlasAccountConsent_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun get5ActiveInstallation(): Single<MutableList<OrganisationInfo_1_1>> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun get5AuthUser(): Single<AtlasUserDetails_1_2> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * None of the firmware catalogue reads (the list, the countries and the single country)
     * produces data in demo mode.
     */
    override fun get5DeviceFirmware(): Single<MutableList<DeviceFirmwareMetadata_1_0>> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun get5DeviceFirmwareCountry(): Single<MutableList<Country_1_0>> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun get5DeviceFirmwareCountryId(id: String?): Single<Country_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * Neither id nor productModel is read, so every combination of the two, including both null,
     * ends in the same call.
     */
    override fun get5DeviceFirmwareIdProductModel(
        id: String?,
        productModel: String?
    ): Single<DeviceFirmwareMetadata_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * None of the key set and single-key reads here produces key material.
     */
    override fun get5Jwk(): Single<JWKSet_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun get5JwkKid(kid: String?): Single<JWK_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * The source, target and query objects are all ignored, so the lookup result never depends on
     * them.
     */
    override fun get5LookupSourceTarget(
        source: String?,
        target: String?,
        query: Get5LookupSourceTargetRequest?
    ): Single<LookupResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * The status query is never read, so no registration validation result is produced for any
     * input.
     */
    override fun get5RegistrationDeviceRegistrationStatus(
        query: Get5RegistrationDeviceRegistrationStatusRequest?
    ): Single<AtlasDeviceRegistrationValidationResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * The recipientId is not read, so every recipient, including null, gets the same outcome.
     */
    override fun get5RegistrationFeatureRecipientId(recipientId: String?): Single<AtlasRegistrationFeatureResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * Each replicator read below ignores its group and id arguments, so no TitanReplicationDoc or
     * TitanReplicationState is returned for any pair.
     */
    override fun get5ReplicatorDocGroup(group: String?): Single<MutableList<TitanReplicationDoc>> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun get5ReplicatorDocGroupId(group: String?, id: String?): Single<TitanReplicationState> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun get5ReplicatorGroups(): Single<MutableList<ReplicatorGroupInfo_1_0>> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun get5ReplicatorStateGroup(group: String?): Single<MutableList<TitanReplicationState>> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun get5ReplicatorStateGroupId(group: String?, id: String?): Single<TitanReplicationState> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * Service discovery yields nothing here either, so any demo code that needs service addresses
     * cannot get them from this object.
     */
    override fun get5ServicesDiscovery(): Single<AtlasServiceDiscoveryResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * Both user detail reads, this one and get5AuthUser above, return the same type through the
     * same call and ignore any session state.
     */
    override fun get5User(): Single<AtlasUserDetails_1_2> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun get5UserDomain(): Single<AtlasPersonDomain_1_1> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * The username is never inspected, so an empty, null or duplicated name changes nothing.
     */
    override fun get5UserLookupUsername(username: String?): Single<AtlasUserLookupResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * The body is discarded, so a null list, an empty list and a list with repeated entries are
     * all handled the same way.
     */
    override fun post5AccountClinicRelationship(body: MutableList<String>?): Single<MutableList<String>> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun post5AccountDiscovery(body: AtlasAccountDiscoveryRequest_1_0?): Single<AtlasAccountDiscoveryResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun post5AccountRequestSetConsent(body: AtlasAccountRequestSetConsent_1_0?):
            Single<ConfirmationResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun post5AdfsUser(
        body: List<AtlasAdfsUserFragment_1_0>?
    ): Single<AtlasPostADFSUserResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * None of the token operations here (device, SFDC, plain and registration) creates an
     * AtlasAuthToken_1_3 or any other token object.
     */
    override fun post5AuthDeviceToken(
        body: AtlasDeviceChallengeAuthTokenRequest_1_0?
    ): Single<AtlasAuthToken_1_3> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * Logout takes no input and produces no ConfirmationResponse_1_0, so demo code must not expect
     * a logout confirmation from this object.
     */
    override fun post5AuthLogout(): Single<ConfirmationResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun post5AuthRegister(
        body: AtlasAuthRegistrationRequest_1_0?
    ): Single<AtlasAuthRegistrationResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun post5AuthSfdcToken(body: AtlasSfdcAuthTokenRequest_1_0?): Single<AtlasAuthToken_1_3> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun post5AuthToken(body: AtlasAuthTokenRequest_1_0?): Single<AtlasAuthToken_1_3> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * The device certificate and DHKE exchange steps below are independent overrides. Each one
     * ignores its request, so no step's output can feed the next.
     */
    override fun post5DeviceDeviceCertificate(body: TksDeviceCertificateRequest_1_0?): Single<TksDeviceCertificateResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun post5DeviceDhkeProcessVerifier(body: TksProcessVerifierRequest_1_0?): Single<TksProcessVerifierResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun post5DeviceDhkeReqVerifier(body: TksRequestVerifierRequest_1_0?): Single<TksRequestVerifierResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun post5DeviceDhkeTksPublicKey(body: TksPublicKeyRequest_1_0?): Single<TksPublicKeyResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * The firmware upload and parse operations discard their request bodies, so no firmware
     * content is examined.
     */
    override fun post5DeviceFirmware(body: DeviceFirmwareRequest_1_0?): Single<ConfirmationResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun post5DeviceFirmwareParse(body: DeviceFirmwareParseRequest_1_0?): Single<DeviceFirmwareMetadata_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun post5DeviceReqChallenge(body: TksRequestDeviceChallengeRequest_1_0?): Single<TksRequestDeviceChallengeResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun post5DeviceTokenReqToken(body: TksRequestTokenRequest_1_0?): Single<TksRequestTokenResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * This is the only Maybe return here. The case where an empty Maybe means no upgrade is
     * available never occurs, because the same call is returned as for the Single operations.
     */
    override fun post5DeviceUpdateBestPossibleUpgrade(body: DeviceUpgradeRequest_1_0?): Maybe<BestPossibleUpgradeResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun post5DeviceUpdateReleaseNotes(body: DeviceFirmwareVersion_1_0?): Single<FirmwareReleaseNotes_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * Unlike the other bodies this parameter is non-null. Kotlin inserts a parameter null check,
     * so a Java caller that passes null gets a NullPointerException before shouldNeverBeCalled
     * runs. No File is downloaded or created.
     */
    override fun post5DeviceUpdateRetrieveUpgrade(body: DeviceRetrieveRequest_1_0): Single<File> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * The FreeData payload is ignored, so no heartbeat response object is produced whatever the
     * payload holds.
     */
    override fun post5Heartbeat(body: FreeData?): Single<AtlasHeartbeatUpdateResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * The media credentials request is not read, and no credentials are returned.
     */
    override fun post5MediaCredentials(body: AtlasMediaCredentialsRequest_1_0?): Single<AtlasMediaCredentialsResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun post5RegistrationApp(body: AtlasAppRegistrationRequest_1_0?):
            Single<AtlasAppRegistrationResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * App and device registration both discard their request bodies and produce no registration
     * response.
     */
    override fun post5RegistrationDevice(
        body: AtlasDeviceRegistrationRequest_1_0?
    ): Single<AtlasDeviceRegistrationResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * The remote-assist operations below ignore their bodies just as the device ones do.
     */
    override fun post5RemoteAssistDeviceDecryptChallengeResponse(body: RemoteAssistDecryptChallengeResponseRequest_1_0?): Single<RemoteAssistDecryptChallengeResponseResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * This override uses the same request and response types as post5DeviceReqChallenge, but it is
     * a separate method with its own identical body.
     */
    override fun post5RemoteAssistDeviceReqChallenge(body: TksRequestDeviceChallengeRequest_1_0?): Single<TksRequestDeviceChallengeResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * The interface declares the request versions for these two token operations as 1_1 here and
     * 1_0 for the V2 form. Both bodies are discarded, so the version makes no difference.
     */
    override fun post5RemoteAssistDeviceTokenReqToken(body: RemoteAssistTksRequestTokenRequest_1_1?): Single<TksRequestTokenResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun post5RemoteAssistDeviceTokenReqTokenV2(body: RemoteAssistTksRequestTokenRequest_1_0?): Single<TksRequestTokenResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun post5RemoteAssistIsRecipientEnrolled(body: RemoteAssistIsRecipientEnrolledRequest_1_0?): Single<RemoteAssistIsRecipientEnrolledResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun post5RemoteAssistSessionCreateOrJoin(body: RemoteAssistCreateOrJoinSessionRequest_1_0?): Single<RemoteAssistSessionResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * None of the four arguments, group, id, hash or body, is read, so no credentials response is
     * built for any combination.
     */
    override fun post5ReplicatorCredentialsGroupIdHash(group: String?, id: String?, hash: String?, body: AtlasReplicatorCredentialsRequest_1_0?): Single<AtlasReplicatorCredentialsResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * The posted document is not echoed back, so a caller cannot count on getting its
     * TitanReplicationDoc returned.
     */
    override fun post5ReplicatorDoc(body: TitanReplicationDoc?): Single<TitanReplicationDoc> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * No CDMPersonRef is created from the domain request.
     */
    override fun post5UserDomain(body: UserDomainRequest_1_0?): Single<CDMPersonRef> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * The notification request body is ignored, and nothing confirms that a notification was
     * registered.
     */
    override fun post5UserNotificationsApple(body: UserNotificationAppleRequest_1_0?): Single<ConfirmationResponse_1_0> = shouldNeverBeCalled(DEFAULT_REASON)

    /**
     * Both replicator put operations ignore group, id and body, so no document or state is written
     * or returned.
     */
    override fun put5ReplicatorDocGroupId(group: String?, id: String?, body: TitanReplicationDoc?): Single<TitanReplicationDoc> = shouldNeverBeCalled(DEFAULT_REASON)

    override fun put5ReplicatorStateGroupId(group: String?, id: String?, body: TitanReplicationState?): Single<TitanReplicationState> = shouldNeverBeCalled(DEFAULT_REASON)

}
