/*
 * Supplies an implementation of AtlasEndpoint5 in which every operation throws
 * ShouldNeverBeCalledException instead of producing a result. Each override is an expression body
 * that calls one private helper. The helper's return type is Nothing, so the same call type-checks
 * against any Single<T> without a cast. The class keeps no state and does not depend on the order
 * of calls. The throw happens when the method is invoked, before any Single exists, so callers see
 * a thrown exception rather than an onError signal.
 */
package com.privario.clientremote.di

import com.privario.atlas.AtlasEndpoint5
import com.privario.atlas.model.ApiMetadata_1_1
import com.privario.atlas.model.ApiVersionMetadata_1_0
import com.privario.atlas.model.AtlasAccountConsent_1_0
import com.privario.atlas.model.AtlasAccountDiscoveryRequest_1_0
import com.privario.atlas.model.AtlasAccountDiscoveryResponse_1_0
import com.privario.atlas.model.AtlasAccountRequestSetConsent_1_0
import com.privario.atlas.model.AtlasAdfsUserFragment_1_0
import com.privario.atlas.model.AtlasAuthRegistrationRequest_1_0
import com.privario.atlas.model.AtlasAuthRegistrationResponse_1_0
import com.privario.atlas.model.AtlasAuthTokenRequest_1_0
import com.privario.atlas.model.AtlasAuthToken_1_3
import com.privario.atlas.model.AtlasDeviceChallengeAuthTokenRequest_1_0
import com.privario.atlas.model.AtlasHeartbeatUpdateResponse_1_0
import com.privario.atlas.model.AtlasPersonDomain_1_1
import com.privario.atlas.model.AtlasPostADFSUserResponse_1_0
import com.privario.atlas.model.AtlasReplicatorCredentialsRequest_1_0
import com.privario.atlas.model.AtlasReplicatorCredentialsResponse_1_0
import com.privario.atlas.model.AtlasSfdcAuthTokenRequest_1_0
import com.privario.atlas.model.AtlasUserDetails_1_2
import com.privario.atlas.model.ConfirmationResponse_1_0
import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.atlas.model.DeviceUpgradeRequest_1_0
import com.privario.atlas.model.FreeData
import com.privario.atlas.model.JWKSet_1_0
import com.privario.atlas.model.JWK_1_0
import com.privario.atlas.model.LookupResponse_1_0
import com.privario.atlas.model.OrganisationInfo_1_1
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
import com.privario.cdm.CDMPersonRef
import com.privario.sabretooth.util.ShouldNeverBeCalledException
import io.reactivex.Single
import java.io.File

/**
 * Demo-mode implementation of [AtlasEndpoint5]; none of its operations may be called.
 */
class DemoAtlasEndpoint5 : AtlasEndpoint5 {
    /**
     * The exception is thrown here, at call time. A caller that chains this into an Rx pipeline
     * with an error handler still gets the throw at the call site, not through subscribe.
     */
    override fun get(): Single<ApiMetadata_1_1>
        = unsupported()

    override fun get5(): Single<ApiVersionMetadata_1_0>
        = unsupported()

    /**
     * The result is never built, so no empty list is ever returned. Code that expects an empty
     * list from this endpoint will crash instead.
     */
    override fun get5AccountClinicRelationship(): Single<List<String>>
        = unsupported()

    override fun get5AccountConsent(): Single<List<AtlasAccountConsent_1_0>>
        = unsupported()

    /**
     * The id is not read: null, empty or any value leads to the same throw.
     */
    override fun get5AccountConsentId(id: String?): Single<AtlasAccountConsent_1_0>
        = unsupported()

    override fun get5ActiveInstallation(): Single<List<OrganisationInfo_1_1>>
        = unsupported()

    override fun get5AuthUser(): Single<AtlasUserDetails_1_2>
        = unsupported()

    override fun get5Jwk(): Single<JWKSet_1_0>
        = unsupported()

    /**
     * The kid argument is ignored exactly as in get5Jwk. Key lookup fails whether or not a key set
     * was requested first.
     */
    override fun get5JwkKid(kid: String?): Single<JWK_1_0>
        = unsupported()

    /**
     * None of source, target or query is examined. A null query does not change the outcome.
     */
    override fun get5LookupSourceTarget(source: String?, target: String?,
                                        query: Get5LookupSourceTargetRequest?): Single<LookupResponse_1_0>
        = unsupported()

    override fun get5ReplicatorDocGroup(group: String?): Single<List<TitanReplicationDoc>>
        = unsupported()

    /**
     * The group and id pair is never validated. A missing group throws the same exception as an
     * existing one.
     */
    override fun get5ReplicatorDocGroupId(group: String?, id: String?): Single<TitanReplicationState>
        = unsupported()

    override fun get5ReplicatorGroups(): Single<List<ReplicatorGroupInfo_1_0>>
        = unsupported()

    override fun get5ReplicatorStateGroup(group: String?): Single<List<TitanReplicationState>>
        = unsupported()

    override fun get5ReplicatorStateGroupId(group: String?, id: String?): Single<TitanReplicationState>
        = unsupported()

    override fun get5User(): Single<AtlasUserDetails_1_2>
        = unsupported()

    override fun get5UserDomain(): Single<AtlasPersonDomain_1_1>
        = unsupported()

    /**
     * The body list is not inspected, so an empty, null or duplicate-filled list all fail the same
     * way.
     */
    override fun post5AccountClinicRelationship(body: List<String>?): Single<List<String>>
            = unsupported()

    override fun post5AccountDiscovery(body: AtlasAccountDiscoveryRequest_1_0?): Single<AtlasAccountDiscoveryResponse_1_0>
            = unsupported()

    override fun post5AccountRequestSetConsent(body: AtlasAccountRequestSetConsent_1_0?): Single<ConfirmationResponse_1_0>
            = unsupported()

    override fun post5AdfsUser(body: List<AtlasAdfsUserFragment_1_0>?): Single<AtlasPostADFSUserResponse_1_0>
            = unsupported()

    /**
     * All token endpoints, including post5AuthToken and post5AuthSfdcToken, throw before touching
     * their request. No AtlasAuthToken_1_3 can ever come from this class.
     */
    override fun post5AuthDeviceToken(body: AtlasDeviceChallengeAuthTokenRequest_1_0?): Single<AtlasAuthToken_1_3>
        = unsupported()

    /**
     * Although it takes no body, logout fails like the rest. Callers cannot use it to reset a
     * session here.
     */
    override fun post5AuthLogout(): Single<ConfirmationResponse_1_0>
            = unsupported()

    override fun post5AuthRegister(body: AtlasAuthRegistrationRequest_1_0?): Single<AtlasAuthRegistrationResponse_1_0>
            = unsupported()

    override fun post5AuthSfdcToken(body: AtlasSfdcAuthTokenRequest_1_0?): Single<AtlasAuthToken_1_3>
            = unsupported()

    override fun post5AuthToken(body: AtlasAuthTokenRequest_1_0?): Single<AtlasAuthToken_1_3>
        = unsupported()

    override fun post5DeviceDeviceCertificate(body: TksDeviceCertificateRequest_1_0?): Single<TksDeviceCertificateResponse_1_0>
            = unsupported()

    /**
     * The device key exchange steps each throw on their own. A sequence of calls cannot reach a
     * later step, because the first call already fails.
     */
    override fun post5DeviceDhkeProcessVerifier(body: TksProcessVerifierRequest_1_0?): Single<TksProcessVerifierResponse_1_0>
            = unsupported()

    override fun post5DeviceDhkeReqVerifier(body: TksRequestVerifierRequest_1_0?): Single<TksRequestVerifierResponse_1_0>
            = unsupported()

    override fun post5DeviceDhkeTksPublicKey(body: TksPublicKeyRequest_1_0?): Single<TksPublicKeyResponse_1_0>
            = unsupported()

    override fun post5DeviceReqChallenge(body: TksRequestDeviceChallengeRequest_1_0?): Single<TksRequestDeviceChallengeResponse_1_0>
            = unsupported()

    override fun post5DeviceTokenReqToken(body: TksRequestTokenRequest_1_0?): Single<TksRequestTokenResponse_1_0>
            = unsupported()

    override fun post5DeviceUpdateBestPossibleUpgrade(body: DeviceUpgradeRequest_1_0?): Single<DeviceFirmwareVersion_1_0>
         = unsupported()

    /**
     * No File is created or opened. The throw occurs before any download or disk work could start.
     */
    override fun post5DeviceUpdateRetrieveUpgrade(body: DeviceUpgradeRequest_1_0?): Single<File>
         = unsupported()

    /**
     * The heartbeat payload is dropped unread, so periodic callers receive the same exception on
     * every tick.
     */
    override fun post5Heartbeat(body: FreeData?): Single<AtlasHeartbeatUpdateResponse_1_0>
        = unsupported()

    /**
     * The hash is not compared or checked, and neither are group and id. Credentials are never
     * issued.
     */
    override fun post5ReplicatorCredentialsGroupIdHash(group: String?, id: String?,
                                                       hash: String?,
                                                       body: AtlasReplicatorCredentialsRequest_1_0?): Single<AtlasReplicatorCredentialsResponse_1_0>
        = unsupported()

    override fun post5ReplicatorDoc(body: TitanReplicationDoc?): Single<TitanReplicationDoc>
        = unsupported()

    /**
     * No CDMPersonRef is produced. Code that reads the returned reference must not run against
     * this class.
     */
    override fun post5UserDomain(body: UserDomainRequest_1_0?): Single<CDMPersonRef>
            = unsupported()

    override fun post5UserNotificationsApple(body: UserNotificationAppleRequest_1_0?): Single<ConfirmationResponse_1_0>
            = unsupported()

    override fun put5ReplicatorDocGroupId(group: String?, id: String?,
                                          body: TitanReplicationDoc?): Single<TitanReplicationDoc>
        = unsupported()

    /**
     * This is the last override. Like all the others it reaches the shared helper, whose message
     * text is the same for every operation, so only the stack trace shows which call failed.
     */
    override fun put5ReplicatorStateGroupId(group: String?, id: String?,
                                            body: TitanReplicationState?): Single<TitanReplicationState>
        = unsupported()

    // Every operation fails: the remote endpoint is not available in demo mode.
    private fun unsupported(): Nothing =
        throw ShouldNeverBeCalledException("An operation should never be called: " + "Should not be called in demo mode!")
}
