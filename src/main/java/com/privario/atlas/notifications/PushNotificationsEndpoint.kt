package com.privario.atlas.notifications

import com.google.gson.annotations.SerializedName

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface PushNotificationsEndpoint {

    /**
     * Registers a device with the push notification service.
     *
     * @param registrationRequest The push notification token for this device that allows us to
     *                            send notifications to the device
     * @return A response depending on outcome of the registration
     */
    @POST("/v1/device/register")
    fun deviceRegister(@Body registrationRequest: DeviceRegisterRequest): Single<DeviceRegisterResponse>

    /**
     * Gson writes the platform as "Android" or "iOS" from the Platform enum's serialized names.
     */
    data class DeviceRegisterRequest(
        // Android & iOS device token for this device (eg. firebase token for android or apns for ios)
        @SerializedName("token") val token: String,
        @SerializedName("platform") val platform: PushNotificationsManager.Platform,
        // Name of this application as it would appear in the firebase admin panel
        @SerializedName("appId") val appId: String
    )

    /**
     * The deregisterToken must be kept after registration because deregistration accepts only this
     * token, not the device token.
     */
    data class DeviceRegisterResponse(
        // Message sent from the server informing the status of the request to register a device
        @SerializedName("message") val message: String,
        // Deregistration token the client MUST use to deregister the device
        @SerializedName("deregisterToken") val deregisterToken: String
    )

    /**
     * Deregisters a device with the push notification service.
     *
     * @param deregisterDeviceRequest The token that was obtained during the registerDevice call
     * @return A response depending on outcome of the deregistration
     */
    @POST("/v1/device/deregister")
    fun deviceDeregister(@Body deregisterDeviceRequest: DeviceDeregisterRequest): Single<DeviceDeregisterResponse>

    data class DeviceDeregisterRequest(
        // The deregister token obtained after a successful call to registerDevice
        @SerializedName("deregisterToken") val deregisterToken: String
    )

    data class DeviceDeregisterResponse(
        // Message sent from the server informing whether the request to deregister was successful
        @SerializedName("message") val message: String
    )

    /**
     * Sends a push notification to a user
     *
     * @param devicePushNotificationRequest The type of push notification to be sent
     * @return A response depending on outcome of the request
     */
    @POST("/v1/pushNotification")
    fun devicePushNotification(
        @Header("x-api-key") apiKey: String,
        @Body devicePushNotificationRequest: DevicePushNotificationRequest
    ): Single<DevicePushNotificationResponse>

    /**
     * The id is serialized as "notificationId" and the user reference as "userId", whatever the
     * Kotlin names say.
     */
    data class DevicePushNotificationRequest(
        // Reference to user whose push notification token will be used
        @SerializedName("userId") val refUser: String,
        // Type of notification that will be sent
        @SerializedName("notificationId") val notificationId: PushNotificationId,
        // Array of strings, the payload to be sent with the push notification
        @SerializedName("notificationArguments") val notificationArguments: Array<String>
    ) {

        // Data classes compare arrays by reference, so equality is written out to compare argument
        // contents element by element.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            // Comparing exact classes makes an object of any other class unequal, and a null other
            // gives a null class, which is also unequal.
            if (javaClass != other?.javaClass) return false

            other as DevicePushNotificationRequest

            if (refUser != other.refUser) return false
            if (notificationId != other.notificationId) return false
            if (!notificationArguments.contentEquals(other.notificationArguments)) return false

            return true
        }

        // Must stay consistent with equals: it hashes the array contents rather than the array
        // identity, so equal requests hash alike.
        override fun hashCode(): Int {
            var result = refUser.hashCode()
            result = 31 * result + notificationId.hashCode()
            result = 31 * result + notificationArguments.contentHashCode()
            return result
        }
    }

    data class DevicePushNotificationResponse(

        val message: String
    )

    enum class PushNotificationId {
        /**
         * This serialized name matches the PushCategory.RemoteAssist key, so requests and incoming
         * categories use the same string.
         */
        @SerializedName("ra-session-due")
        RemoteAssistNotificationSessionDue
    }
}
