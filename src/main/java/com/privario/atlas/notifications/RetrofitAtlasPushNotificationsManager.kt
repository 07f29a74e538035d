/*
 * Registers this device for push notifications, deregisters it, and sends messages to a user. Each
 * operation takes an endpoint from the Atlas client and makes one call on it. Registration goes
 * through the login-auth endpoint, while deregistration and sending use the basic-auth endpoint.
 * Registering yields a deregistration token, which the caller must keep in order to deregister
 * later. Sending needs the optional API key; without it the returned Completable fails with
 * SendingMessagesNotSupported.
 */
package com.privario.atlas.notifications

import com.privario.atlas.RetrofitAtlas

import io.reactivex.Completable

/**
 * NOTE: Registration uses the login token instead of client credentials.
 */
internal class RetrofitAtlasPushNotificationsManager(
        private val atlas: RetrofitAtlas,
        private val appId: String,

        /**
         * This is optional, and so if it has not been provided, sending messages throws an error.
         */
        private val apiKey: String? = null
) : PushNotificationsManager {

    /**
     * The request is sent only once the endpoint emits, and the platform is always Android. The
     * server's deregisterToken is wrapped so that it can later be passed to deregisterDevice.
     */
    override fun registerDevice(token: String) =
            atlas.notificationLoginAuthEndpoint.flatMap { endpoint ->
                endpoint.deviceRegister(PushNotificationsEndpoint.DeviceRegisterRequest(
                        token = token,
                        platform = PushNotificationsManager.Platform.Android,
                        appId = appId))
            }.map { PushNotificationsManager.DeregistrationToken(it.deregisterToken) }

    /**
     * ignoreElement discards the response body, so the Completable reports only completion or the
     * call's error.
     */
    override fun deregisterDevice(deregistrationToken: PushNotificationsManager.DeregistrationToken) =
            atlas.notificationBasicAuthEndpoint.flatMapCompletable { endpoint ->
                endpoint.deviceDeregister(PushNotificationsEndpoint.DeviceDeregisterRequest(deregistrationToken.value)).ignoreElement()
            }

    /**
     * NOTE: Requires an API key.
     */
    override fun sendMessage(refUser: String,
                             notificationId: PushNotificationsEndpoint.PushNotificationId,
                             notificationArguments: Array<String>): Completable =
            atlas.notificationBasicAuthEndpoint.flatMapCompletable { endpoint ->
                apiKey?.let { key ->
                    endpoint.devicePushNotification(
                            apiKey = key,
                            devicePushNotificationRequest = PushNotificationsEndpoint.DevicePushNotificationRequest(
                                    refUser = refUser,
                                    notificationId = notificationId,
                                    notificationArguments = notificationArguments)).ignoreElement()
                } ?: throw PushNotificationsManager.SendingMessagesNotSupported()
            }

}
