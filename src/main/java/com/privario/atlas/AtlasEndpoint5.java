/*
 * Declares the client side of a versioned HTTP API as a Retrofit interface. Retrofit builds the
 * implementation, and each method maps one HTTP verb and path to a request whose result arrives as
 * an RxJava 2 Single, or as a Maybe for the upgrade lookup. Calls under /5 cover user, account,
 * authentication, firmware, key exchange, replication, registration and remote-assist operations.
 * The interface holds no state and enforces no order between calls; path arguments fill the braces
 * in the URL, and bodies go through the Retrofit instance's converters.
 */
package com.privario.atlas;

import com.privario.atlas.model.ApiMetadata_1_1;
import com.privario.atlas.model.ApiVersionMetadata_1_0;
import com.privario.atlas.model.AtlasAccountConsent_1_0;
import com.privario.atlas.model.AtlasAccountDiscoveryRequest_1_0;
import com.privario.atlas.model.AtlasAccountDiscoveryResponse_1_0;
import com.privario.atlas.model.AtlasAccountRequestSetConsent_1_0;
import com.privario.atlas.model.AtlasAdfsUserFragment_1_0;
import com.privario.atlas.model.AtlasAppRegistrationRequest_1_0;
import com.privario.atlas.model.AtlasAppRegistrationResponse_1_0;
import com.privario.atlas.model.AtlasAuthRegistrationRequest_1_0;
import com.privario.atlas.model.AtlasAuthRegistrationResponse_1_0;
import com.privario.atlas.model.AtlasAuthTokenRequest_1_0;
import com.privario.atlas.model.AtlasAuthToken_1_3;
import com.privario.atlas.model.AtlasDeleteUserResponse_1_0;
import com.privario.atlas.model.AtlasDeviceChallengeAuthTokenRequest_1_0;
import com.privario.atlas.model.AtlasDeviceRegistrationRequest_1_0;
import com.privario.atlas.model.AtlasDeviceRegistrationResponse_1_0;
import com.privario.atlas.model.AtlasDeviceRegistrationValidationResponse_1_0;
import com.privario.atlas.model.AtlasHeartbeatUpdateResponse_1_0;
import com.privario.atlas.model.AtlasMediaCredentialsRequest_1_0;
import com.privario.atlas.model.AtlasMediaCredentialsResponse_1_0;
import com.privario.atlas.model.AtlasPersonDomain_1_1;
import com.privario.atlas.model.AtlasPostADFSUserResponse_1_0;
import com.privario.atlas.model.AtlasRegistrationFeatureResponse_1_0;
import com.privario.atlas.model.AtlasReplicatorCredentialsRequest_1_0;
import com.privario.atlas.model.AtlasReplicatorCredentialsResponse_1_0;
import com.privario.atlas.model.AtlasServiceDiscoveryResponse_1_0;
import com.privario.atlas.model.AtlasSfdcAuthTokenRequest_1_0;
import com.privario.atlas.model.AtlasUserDetails_1_2;
import com.privario.atlas.model.AtlasUserLookupResponse_1_0;
import com.privario.atlas.model.BestPossibleUpgradeResponse_1_0;
import com.privario.atlas.model.ConfirmationResponse_1_0;
import com.privario.atlas.model.Country_1_0;
import com.privario.atlas.model.DeviceFirmwareMetadata_1_0;
import com.privario.atlas.model.DeviceFirmwareParseRequest_1_0;
import com.privario.atlas.model.DeviceFirmwareRequest_1_0;
import com.privario.atlas.model.DeviceFirmwareVersion_1_0;
import com.privario.atlas.model.DeviceRetrieveRequest_1_0;
import com.privario.atlas.model.DeviceUpgradeRequest_1_0;
import com.privario.atlas.model.FirmwareReleaseNotes_1_0;
import com.privario.atlas.model.FreeData;
import com.privario.atlas.model.JWKSet_1_0;
import com.privario.atlas.model.JWK_1_0;
import com.privario.atlas.model.LookupResponse_1_0;
import com.privario.atlas.model.OrganisationInfo_1_1;
import com.privario.atlas.model.RemoteAssistCreateOrJoinSessionRequest_1_0;
import com.privario.atlas.model.RemoteAssistDecryptChallengeResponseRequest_1_0;
import com.privario.atlas.model.RemoteAssistDecryptChallengeResponseResponse_1_0;
import com.privario.atlas.model.RemoteAssistIsRecipientEnrolledRequest_1_0;
import com.privario.atlas.model.RemoteAssistIsRecipientEnrolledResponse_1_0;
import com.privario.atlas.model.RemoteAssistSessionResponse_1_0;
import com.privario.atlas.model.RemoteAssistTksRequestTokenRequest_1_0;
import com.privario.atlas.model.RemoteAssistTksRequestTokenRequest_1_1;
import com.privario.atlas.model.ReplicatorGroupInfo_1_0;
import com.privario.atlas.model.TitanReplicationDoc;
import com.privario.atlas.model.TitanReplicationState;
import com.privario.atlas.model.TksDeviceCertificateRequest_1_0;
import com.privario.atlas.model.TksDeviceCertificateResponse_1_0;
import com.privario.atlas.model.TksProcessVerifierRequest_1_0;
import com.privario.atlas.model.TksProcessVerifierResponse_1_0;
import com.privario.atlas.model.TksPublicKeyRequest_1_0;
import com.privario.atlas.model.TksPublicKeyResponse_1_0;
import com.privario.atlas.model.TksRequestDeviceChallengeRequest_1_0;
import com.privario.atlas.model.TksRequestDeviceChallengeResponse_1_0;
import com.privario.atlas.model.TksRequestTokenRequest_1_0;
import com.privario.atlas.model.TksRequestTokenResponse_1_0;
import com.privario.atlas.model.TksRequestVerifierRequest_1_0;
import com.privario.atlas.model.TksRequestVerifierResponse_1_0;
import com.privario.atlas.model.UserDomainRequest_1_0;
import com.privario.atlas.model.UserNotificationAppleRequest_1_0;
import com.privario.atlas.request.Get5LookupSourceTargetRequest;
import com.privario.atlas.request.Get5RegistrationDeviceRegistrationStatusRequest;
import com.privario.cdm.CDMPersonRef;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.io.File;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Every path begins with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL carries; a base URL ending in /api/ still sends get5 to /5 on that
 * host. Calling a method sends nothing by itself: the returned Single starts the request on
 * subscription, and subscribing twice makes two requests.
 */
public interface AtlasEndpoint5 {
    /**
     * Sends a DELETE with no request body; a non-2xx status reaches the subscriber as an error
     * rather than as a converted value.
     */
    @DELETE("/5/user")
    Single<AtlasDeleteUserResponse_1_0> delete5User();
    
    /**
     * The only call outside the /5 prefix; it returns API metadata for the root, while get5
     * returns metadata scoped to version 5.
     */
    @GET("/")
    Single<ApiMetadata_1_1> get();
    
    @GET("/5")
    Single<ApiVersionMetadata_1_0> get5();
    
    @GET("/5/account/clinicRelationship")
    Single<List<String>> get5AccountClinicRelationship();
    
    @GET("/5/account/consent")
    Single<List<AtlasAccountConsent_1_0>> get5AccountConsent();
    
    @GET("/5/account/consent/{id}")
    Single<AtlasAccountConsent_1_0> get5AccountConsentId(@Path("id") String id);
    
    @GET("/5/activeInstallation")
    Single<List<OrganisationInfo_1_1>> get5ActiveInstallation();
    
    @GET("/5/auth/user")
    Single<AtlasUserDetails_1_2> get5AuthUser();
    
    @GET("/5/device/firmware")
    Single<List<DeviceFirmwareMetadata_1_0>> get5DeviceFirmware();
    
    @GET("/5/device/firmware/country")
    Single<List<Country_1_0>> get5DeviceFirmwareCountry();
    
    @GET("/5/device/firmware/country/{id}")
    Single<Country_1_0> get5DeviceFirmwareCountryId(@Path("id") String id);
    
    /**
     * Both placeholders are bound by name; for id "7" and productModel "X1" the request goes to
     * /5/device/firmware/7/X1.
     */
    @GET("/5/device/firmware/{id}/{product_model}")
    Single<DeviceFirmwareMetadata_1_0> get5DeviceFirmwareIdProductModel(@Path("id") String id, @Path("product_model") String productModel);
    
    @GET("/5/jwk")
    Single<JWKSet_1_0> get5Jwk();
    
    @GET("/5/jwk/{kid}")
    Single<JWK_1_0> get5JwkKid(@Path("kid") String kid);
    
    /**
     * Source and target fill the path, and each entry of data becomes a query parameter, so data
     * holding a=1 yields /5/lookup/s/t?a=1 for source "s" and target "t". Retrofit rejects a null
     * map, a null key or a null value, and the failure reaches the subscriber instead of a request
     * being sent.
     */
    @GET("/5/lookup/{source}/{target}")
    Single<LookupResponse_1_0> get5LookupSourceTarget(@Path("source") String source, @Path("target") String target, @QueryMap Get5LookupSourceTargetRequest data);
    
    /**
     * Follows the same query-map rules as the lookup call; an empty map produces a request with no
     * query string.
     */
    @GET("/5/registration/device/registrationStatus")
    Single<AtlasDeviceRegistrationValidationResponse_1_0> get5RegistrationDeviceRegistrationStatus(@QueryMap Get5RegistrationDeviceRegistrationStatusRequest data);
    
    @GET("/5/registration/feature/{recipientId}")
    Single<AtlasRegistrationFeatureResponse_1_0> get5RegistrationFeatureRecipientId(@Path("recipientId") String recipientId);
    
    /**
     * Lists the documents of one replication group, while the next method fetches one by group and
     * id. Both put group into the path, and Retrofit refuses a null path value, so the call fails
     * before anything is sent.
     */
    @GET("/5/replicator/doc/{group}")
    Single<List<TitanReplicationDoc>> get5ReplicatorDocGroup(@Path("group") String group);
    
    @GET("/5/replicator/doc/{group}/{id}")
    Single<TitanReplicationState> get5ReplicatorDocGroupId(@Path("group") String group, @Path("id") String id);
    
    @GET("/5/replicator/groups")
    Single<List<ReplicatorGroupInfo_1_0>> get5ReplicatorGroups();
    
    /**
     * State calls mirror the document calls under /state: a list per group here, one entry per
     * group and id below, and a PUT further down that sends one back.
     */
    @GET("/5/replicator/state/{group}")
    Single<List<TitanReplicationState>> get5ReplicatorStateGroup(@Path("group") String group);
    
    @GET("/5/replicator/state/{group}/{id}")
    Single<TitanReplicationState> get5ReplicatorStateGroupId(@Path("group") String group, @Path("id") String id);
    
    @GET("/5/services/discovery")
    Single<AtlasServiceDiscoveryResponse_1_0> get5ServicesDiscovery();
    
    @GET("/5/user")
    Single<AtlasUserDetails_1_2> get5User();
    
    @GET("/5/user/domain")
    Single<AtlasPersonDomain_1_1> get5UserDomain();
    
    @GET("/5/user/lookup/{username}")
    Single<AtlasUserLookupResponse_1_0> get5UserLookupUsername(@Path("username") String username);
    
    /**
     * The list goes through the request body converter; an empty list is still sent as a body
     * rather than omitted.
     */
    @POST("/5/account/clinicRelationship")
    Single<List<String>> post5AccountClinicRelationship(@Body List<String> data);
    
    @POST("/5/account/discovery")
    Single<AtlasAccountDiscoveryResponse_1_0> post5AccountDiscovery(@Body AtlasAccountDiscoveryRequest_1_0 data);
    
    @POST("/5/account/requestSetConsent")
    Single<ConfirmationResponse_1_0> post5AccountRequestSetConsent(@Body AtlasAccountRequestSetConsent_1_0 data);
    
    @POST("/5/adfs/user")
    Single<AtlasPostADFSUserResponse_1_0> post5AdfsUser(@Body List<AtlasAdfsUserFragment_1_0> data);
    
    /**
     * Three token calls return the same token type and differ only in the request they accept: a
     * device challenge here, then an sfdc request and a plain token request below.
     */
    @POST("/5/auth/device/token")
    Single<AtlasAuthToken_1_3> post5AuthDeviceToken(@Body AtlasDeviceChallengeAuthTokenRequest_1_0 data);
    
    @POST("/5/auth/logout")
    Single<ConfirmationResponse_1_0> post5AuthLogout();
    
    @POST("/5/auth/register")
    Single<AtlasAuthRegistrationResponse_1_0> post5AuthRegister(@Body AtlasAuthRegistrationRequest_1_0 data);
    
    @POST("/5/auth/sfdc/token")
    Single<AtlasAuthToken_1_3> post5AuthSfdcToken(@Body AtlasSfdcAuthTokenRequest_1_0 data);
    
    @POST("/5/auth/token")
    Single<AtlasAuthToken_1_3> post5AuthToken(@Body AtlasAuthTokenRequest_1_0 data);
    
    @POST("/5/device/deviceCertificate")
    Single<TksDeviceCertificateResponse_1_0> post5DeviceDeviceCertificate(@Body TksDeviceCertificateRequest_1_0 data);
    
    /**
     * Steps under /5/device/dhke each take their own request and response types. This interface
     * ties none of them together, so any sequence between them has to be kept by callers.
     */
    @POST("/5/device/dhke/processVerifier")
    Single<TksProcessVerifierResponse_1_0> post5DeviceDhkeProcessVerifier(@Body TksProcessVerifierRequest_1_0 data);
    
    @POST("/5/device/dhke/reqVerifier")
    Single<TksRequestVerifierResponse_1_0> post5DeviceDhkeReqVerifier(@Body TksRequestVerifierRequest_1_0 data);
    
    @POST("/5/device/dhke/tksPublicKey")
    Single<TksPublicKeyResponse_1_0> post5DeviceDhkeTksPublicKey(@Body TksPublicKeyRequest_1_0 data);
    
    @POST("/5/device/firmware")
    Single<ConfirmationResponse_1_0> post5DeviceFirmware(@Body DeviceFirmwareRequest_1_0 data);
    
    @POST("/5/device/firmware/parse")
    Single<DeviceFirmwareMetadata_1_0> post5DeviceFirmwareParse(@Body DeviceFirmwareParseRequest_1_0 data);
    
    @POST("/5/device/reqChallenge")
    Single<TksRequestDeviceChallengeResponse_1_0> post5DeviceReqChallenge(@Body TksRequestDeviceChallengeRequest_1_0 data);
    
    @POST("/5/device/token/reqToken")
    Single<TksRequestTokenResponse_1_0> post5DeviceTokenReqToken(@Body TksRequestTokenRequest_1_0 data);
    
    /**
     * The only method returning Maybe rather than Single, so subscribers get success, completion
     * and error callbacks instead of just success and error.
     */
    @POST("/5/device/update/bestPossibleUpgrade")
    Maybe<BestPossibleUpgradeResponse_1_0> post5DeviceUpdateBestPossibleUpgrade(@Body DeviceUpgradeRequest_1_0 data);
    
    @POST("/5/device/update/releaseNotes")
    Single<FirmwareReleaseNotes_1_0> post5DeviceUpdateReleaseNotes(@Body DeviceFirmwareVersion_1_0 data);
    
    /**
     * Declared to yield a File, so the Retrofit instance needs a converter that can turn the
     * response body into a File; without one, Retrofit fails when this method is first called.
     */
    @POST("/5/device/update/retrieveUpgrade")
    Single<File> post5DeviceUpdateRetrieveUpgrade(@Body DeviceRetrieveRequest_1_0 data);
    
    @POST("/5/heartbeat")
    Single<AtlasHeartbeatUpdateResponse_1_0> post5Heartbeat(@Body FreeData data);
    
    @POST("/5/media/credentials")
    Single<AtlasMediaCredentialsResponse_1_0> post5MediaCredentials(@Body AtlasMediaCredentialsRequest_1_0 data);
    
    @POST("/5/registration/app")
    Single<AtlasAppRegistrationResponse_1_0> post5RegistrationApp(@Body AtlasAppRegistrationRequest_1_0 data);
    
    @POST("/5/registration/device")
    Single<AtlasDeviceRegistrationResponse_1_0> post5RegistrationDevice(@Body AtlasDeviceRegistrationRequest_1_0 data);
    
    @POST("/5/remoteAssist/device/decryptChallengeResponse")
    Single<RemoteAssistDecryptChallengeResponseResponse_1_0> post5RemoteAssistDeviceDecryptChallengeResponse(@Body RemoteAssistDecryptChallengeResponseRequest_1_0 data);
    
    @POST("/5/remoteAssist/device/reqChallenge")
    Single<TksRequestDeviceChallengeResponse_1_0> post5RemoteAssistDeviceReqChallenge(@Body TksRequestDeviceChallengeRequest_1_0 data);
    
    /**
     * reqToken and reqToken_v2 reach different paths and take different request types but share
     * one response type, so the request object a caller holds decides which one fits.
     */
    @POST("/5/remoteAssist/device/token/reqToken")
    Single<TksRequestTokenResponse_1_0> post5RemoteAssistDeviceTokenReqToken(@Body RemoteAssistTksRequestTokenRequest_1_1 data);
    
    @POST("/5/remoteAssist/device/token/reqToken_v2")
    Single<TksRequestTokenResponse_1_0> post5RemoteAssistDeviceTokenReqTokenV2(@Body RemoteAssistTksRequestTokenRequest_1_0 data);
    
    @POST("/5/remoteAssist/isRecipientEnrolled")
    Single<RemoteAssistIsRecipientEnrolledResponse_1_0> post5RemoteAssistIsRecipientEnrolled(@Body RemoteAssistIsRecipientEnrolledRequest_1_0 data);
    
    @POST("/5/remoteAssist/session/createOrJoin")
    Single<RemoteAssistSessionResponse_1_0> post5RemoteAssistSessionCreateOrJoin(@Body RemoteAssistCreateOrJoinSessionRequest_1_0 data);
    
    /**
     * Three path segments plus a body: for group "g", id "i" and hash "h" the POST goes to
     * /5/replicator/credentials/g/i/h, with data converted as the body.
     */
    @POST("/5/replicator/credentials/{group}/{id}/{hash}")
    Single<AtlasReplicatorCredentialsResponse_1_0> post5ReplicatorCredentialsGroupIdHash(@Path("group") String group, @Path("id") String id, @Path("hash") String hash, @Body AtlasReplicatorCredentialsRequest_1_0 data);
    
    /**
     * Posts a document to the bare /doc path with neither group nor id in the URL, whereas
     * put5ReplicatorDocGroupId below addresses one by group and id.
     */
    @POST("/5/replicator/doc")
    Single<TitanReplicationDoc> post5ReplicatorDoc(@Body TitanReplicationDoc data);
    
    /**
     * Returns CDMPersonRef from another package rather than an Atlas model type, so the response
     * converter must handle that type as well.
     */
    @POST("/5/user/domain")
    Single<CDMPersonRef> post5UserDomain(@Body UserDomainRequest_1_0 data);
    
    @POST("/5/user/notifications/apple")
    Single<ConfirmationResponse_1_0> post5UserNotificationsApple(@Body UserNotificationAppleRequest_1_0 data);
    
    /**
     * Sends the document to the address built from group and id, and converts the reply back to
     * the same document type; the state PUT below follows the same pattern.
     */
    @PUT("/5/replicator/doc/{group}/{id}")
    Single<TitanReplicationDoc> put5ReplicatorDocGroupId(@Path("group") String group, @Path("id") String id, @Body TitanReplicationDoc data);
    
    @PUT("/5/replicator/state/{group}/{id}")
    Single<TitanReplicationState> put5ReplicatorStateGroupId(@Path("group") String group, @Path("id") String id, @Body TitanReplicationState data);
}
