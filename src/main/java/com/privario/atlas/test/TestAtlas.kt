/*
 * Provides an Atlas client for tests that can be switched at runtime to an endpoint where every
 * call fails with a network error. TestAtlas extends RetrofitAtlas and overrides only the endpoint
 * getter. While isThrowExceptions is false, the getter returns the superclass endpoint. Once the
 * flag is true, it returns one shared NetworkExceptionThrowingEndpoint instead. Every method of
 * that endpoint throws AtlasException.networkError wrapping an IOException as soon as it is
 * called, so no Single or Maybe is built and no request is sent. The flag is read on each access,
 * so a test can flip it between calls to simulate losing and regaining connectivity.
 */
package com.privario.atlas.test

import com.privario.atlas.AtlasConfig
import com.privario.atlas.AtlasEndpoint5
import com.privario.atlas.AtlasException
import com.privario.atlas.RetrofitAtlas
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

import io.reactivex.Maybe
import io.reactivex.Single

import java.io.File
import java.io.IOException

import retrofit2.http.Body
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * The AtlasConfig goes straight to RetrofitAtlas, so everything except the endpoint choice behaves
 * exactly as in the superclass. The class is open so tests can subclass it and override more.
 */
open class TestAtlas(config: AtlasConfig) : RetrofitAtlas(config) {

    /**
     * Defaults to false, so a new instance acts like a plain RetrofitAtlas until a test sets it.
     * It is a plain var read each time the endpoint getter runs, with no caching in between.
     */
    var isThrowExceptions = false
    /**
     * Built once per TestAtlas and reused for every failing access. The class declares no fields,
     * so sharing one instance carries nothing from one call to the next.
     */
    private val networkExceptionThrowingEndpoint = NetworkExceptionThrowingEndpoint()

    /**
     * This is a computed getter with no backing field, so the flag is checked on every access. A
     * caller that stored the result before the flag changed keeps whichever endpoint it got at
     * that time.
     */
    public override val endpoint: AtlasEndpoint5
        get() = if (isThrowExceptions) networkExceptionThrowingEndpoint else super.endpoint

    // Every call fails immediately with a simulated network error.
    open class NetworkExceptionThrowingEndpoint : AtlasEndpoint5 {
        /**
         * Every override below follows this pattern: it ignores its arguments, builds a fresh
         * exception and throws it, and never reaches its declared return value.
         */
        override fun get(): Single<ApiMetadata_1_1> {
            // The throw happens in the method body, not inside a returned Single. The exception
            // therefore reaches the caller at the call site, before any subscribe. It only becomes
            // an onError signal when the call runs inside an RxJava lambda such as Single.defer or
            // a flatMap, which turn thrown exceptions into error events.
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * A new IOException and AtlasException are created on each call. Each stack trace
         * therefore points at the method that was invoked, and no exception object is shared
         * between calls.
         */
        override fun get5(): Single<ApiVersionMetadata_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun get5ServicesDiscovery(): Single<AtlasServiceDiscoveryResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * A list-returning call never yields an empty list here. Callers get the exception, so an
         * empty installation list and a failed request stay distinguishable.
         */
        override fun get5ActiveInstallation(): Single<List<OrganisationInfo_1_1>> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5MediaCredentials(body: AtlasMediaCredentialsRequest_1_0): Single<AtlasMediaCredentialsResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * No file is created, opened or written. The method fails before any download target could
         * exist.
         */
        override fun post5DeviceUpdateRetrieveUpgrade(body: DeviceRetrieveRequest_1_0): Single<File> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun get5ReplicatorGroups(): Single<List<ReplicatorGroupInfo_1_0>> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun get5AccountConsent(): Single<List<AtlasAccountConsent_1_0>> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * The annotations only mirror the interface. This object is called directly, not generated
         * by Retrofit, so nothing reads them and the id value never reaches a URL.
         */
        override fun get5AccountConsentId(@Path("id") id: String): Single<AtlasAccountConsent_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun get5AccountClinicRelationship(): Single<List<String>> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * The incoming list is neither echoed back nor stored. The caller never gets confirmation
         * of the relationships it posted.
         */
        override fun post5AccountClinicRelationship(@Body body: List<String>): Single<List<String>> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun get5AuthUser(): Single<AtlasUserDetails_1_2> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun get5User(): Single<AtlasUserDetails_1_2> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * A null username and a non-null one lead to the same exception, because the body never
         * inspects its argument.
         */
        override fun get5UserLookupUsername(username: String?): Single<AtlasUserLookupResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5UserDomain(@Body body: UserDomainRequest_1_0): Single<CDMPersonRef> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun get5UserDomain(): Single<AtlasPersonDomain_1_1> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5AccountDiscovery(@Body body: AtlasAccountDiscoveryRequest_1_0): Single<AtlasAccountDiscoveryResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5AccountRequestSetConsent(@Body body: AtlasAccountRequestSetConsent_1_0): Single<ConfirmationResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun delete5User(): Single<AtlasDeleteUserResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * Neither the two path strings nor the query map object are read. No lookup URL is
         * assembled, so a malformed query cannot change the outcome.
         */
        override fun get5LookupSourceTarget(
            @Path("source") source: String,
            @Path("target") target: String,
            @QueryMap query: Get5LookupSourceTargetRequest
        ): Single<LookupResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * Token requests fail like everything else. This class neither returns nor keeps any
         * AtlasAuthToken, so login and refresh code paths see only the network error.
         */
        override fun post5AuthToken(@Body body: AtlasAuthTokenRequest_1_0): Single<AtlasAuthToken_1_3> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5AuthSfdcToken(@Body body: AtlasSfdcAuthTokenRequest_1_0): Single<AtlasAuthToken_1_3> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * Device-challenge token requests fail the same way. This holds whatever the challenge
         * body contains.
         */
        override fun post5AuthDeviceToken(@Body body: AtlasDeviceChallengeAuthTokenRequest_1_0): Single<AtlasAuthToken_1_3> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5AuthRegister(@Body body: AtlasAuthRegistrationRequest_1_0): Single<AtlasAuthRegistrationResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * Logout throws as well. Callers that run follow-up work only after a successful logout
         * response will take their error path instead.
         */
        override fun post5AuthLogout(): Single<ConfirmationResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5AdfsUser(@Body body: List<AtlasAdfsUserFragment_1_0>): Single<AtlasPostADFSUserResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * When the token, challenge and key-exchange calls below are chained by a caller, the
         * chain stops at whichever one runs first. Later steps are never reached through this
         * endpoint.
         */
        override fun post5DeviceTokenReqToken(@Body body: TksRequestTokenRequest_1_0): Single<TksRequestTokenResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5DeviceReqChallenge(@Body body: TksRequestDeviceChallengeRequest_1_0): Single<TksRequestDeviceChallengeResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5DeviceDhkeReqVerifier(@Body body: TksRequestVerifierRequest_1_0): Single<TksRequestVerifierResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * Processing a verifier fails before any verifier data is examined. A verifier obtained
         * earlier from the real endpoint makes no difference.
         */
        override fun post5DeviceDhkeProcessVerifier(@Body body: TksProcessVerifierRequest_1_0): Single<TksProcessVerifierResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5DeviceDhkeTksPublicKey(@Body body: TksPublicKeyRequest_1_0): Single<TksPublicKeyResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * Certificate requests throw too, so no certificate response can appear while the flag is
         * set.
         */
        override fun post5DeviceDeviceCertificate(@Body body: TksDeviceCertificateRequest_1_0): Single<TksDeviceCertificateResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun put5ReplicatorDocGroupId(
            @Path("group") group: String,
            @Path("id") id: String,
            @Body body: TitanReplicationDoc
        ): Single<TitanReplicationDoc> {
            // The replication document passed in is neither returned nor changed. A caller
            // expecting the saved document back gets only the exception.
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun put5ReplicatorStateGroupId(
            @Path("group") group: String,
            @Path("id") id: String,
            @Body body: TitanReplicationState
        ): Single<TitanReplicationState> {
            // State writes behave the same as document writes. The group and id are ignored and
            // nothing is persisted.
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5ReplicatorCredentialsGroupIdHash(
            @Path("group") group: String,
            @Path("id") id: String,
            @Path("hash") hash: String,
            @Body body: AtlasReplicatorCredentialsRequest_1_0
        ): Single<AtlasReplicatorCredentialsResponse_1_0> {
            // The hash path value is ignored along with the group, the id and the credentials
            // request.
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5ReplicatorDoc(@Body body: TitanReplicationDoc): Single<TitanReplicationDoc> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * Group reads throw instead of returning an empty list. A group with no documents and an
         * unreachable server therefore look different to the caller.
         */
        override fun get5ReplicatorDocGroup(@Path("group") group: String): Single<List<TitanReplicationDoc>> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun get5ReplicatorDocGroupId(
            @Path("group") group: String,
            @Path("id") id: String
        ): Single<TitanReplicationState> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun get5ReplicatorStateGroup(@Path("group") group: String): Single<List<TitanReplicationState>> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun get5ReplicatorStateGroupId(
            @Path("group") group: String,
            @Path("id") id: String
        ): Single<TitanReplicationState> {
            // Reading a single state by group and id fails regardless of which group or id is
            // given.
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun get5DeviceFirmware(): Single<List<DeviceFirmwareMetadata_1_0>> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5DeviceFirmware(body: DeviceFirmwareRequest_1_0): Single<ConfirmationResponse_1_0> {
            // Posting firmware metadata yields no ConfirmationResponse, so callers cannot mistake
            // the failure for an accepted upload.
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun get5DeviceFirmwareCountry(): Single<List<Country_1_0>> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun get5DeviceFirmwareCountryId(id: String?): Single<Country_1_0> {
            // A null country id is accepted and treated exactly like any other value.
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun get5Jwk(): Single<JWKSet_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun get5JwkKid(kid: String): Single<JWK_1_0> {
            // Key lookups by kid fail as well. Code that validates tokens against these keys will
            // see a network error rather than a missing key.
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * The FreeData heartbeat body is discarded, and no heartbeat update response is produced.
         */
        override fun post5Heartbeat(@Body body: FreeData): Single<AtlasHeartbeatUpdateResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun get5DeviceFirmwareIdProductModel(
            id: String?,
            productModel: String?
        ): Single<DeviceFirmwareMetadata_1_0> {
            // Both nullable arguments are ignored, so any combination of null id and product model
            // ends in the same exception.
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5DeviceUpdateReleaseNotes(body: DeviceFirmwareVersion_1_0?): Single<FirmwareReleaseNotes_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * Although this call returns Maybe, it throws rather than returning an empty Maybe. "No
         * upgrade available" and "network failed" stay distinct for the caller.
         */
        override fun post5DeviceUpdateBestPossibleUpgrade(body: DeviceUpgradeRequest_1_0): Maybe<BestPossibleUpgradeResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * A null parse request is accepted and fails the same way as a filled one.
         */
        override fun post5DeviceFirmwareParse(body: DeviceFirmwareParseRequest_1_0?): Single<DeviceFirmwareMetadata_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5RegistrationDevice(body: AtlasDeviceRegistrationRequest_1_0?): Single<AtlasDeviceRegistrationResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * The nullable status query is never read. Polling code that repeats this call receives
         * the same exception each time for as long as the flag stays true.
         */
        override fun get5RegistrationDeviceRegistrationStatus(
            query: Get5RegistrationDeviceRegistrationStatusRequest?
        ): Single<AtlasDeviceRegistrationValidationResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5RegistrationApp(body: AtlasAppRegistrationRequest_1_0?): Single<AtlasAppRegistrationResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * Feature checks for a recipient fail whatever recipientId is passed, including null.
         */
        override fun get5RegistrationFeatureRecipientId(recipientId: String?): Single<AtlasRegistrationFeatureResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * Registering for Apple notifications fails too, so no registration confirmation is
         * returned.
         */
        override fun post5UserNotificationsApple(@Body body: UserNotificationAppleRequest_1_0): Single<ConfirmationResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5RemoteAssistIsRecipientEnrolled(body: RemoteAssistIsRecipientEnrolledRequest_1_0?): Single<RemoteAssistIsRecipientEnrolledResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * Creating or joining a remote-assist session throws before any session response exists.
         * Code waiting on a session id never receives one.
         */
        override fun post5RemoteAssistSessionCreateOrJoin(body: RemoteAssistCreateOrJoinSessionRequest_1_0?): Single<RemoteAssistSessionResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5RemoteAssistDeviceReqChallenge(body: TksRequestDeviceChallengeRequest_1_0?): Single<TksRequestDeviceChallengeResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        /**
         * The two token variants accept different request versions. Both fail identically, so the
         * version a caller picks does not matter here.
         */
        override fun post5RemoteAssistDeviceTokenReqToken(body: RemoteAssistTksRequestTokenRequest_1_1?): Single<TksRequestTokenResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5RemoteAssistDeviceTokenReqTokenV2(body: RemoteAssistTksRequestTokenRequest_1_0?): Single<TksRequestTokenResponse_1_0> {
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }

        override fun post5RemoteAssistDeviceDecryptChallengeResponse(body: RemoteAssistDecryptChallengeResponseRequest_1_0?): Single<RemoteAssistDecryptChallengeResponseResponse_1_0> {
            // The last remote-assist step fails like the rest. No decrypted challenge response is
            // produced, whatever request is passed.
            throw AtlasException.networkError(IOException("Dummy network exception..."))
        }
    }
}
