package com.privario.atlas.notifications

import com.google.gson.annotations.SerializedName

import io.reactivex.Completable
import io.reactivex.Single

import kotlin.jvm.JvmInline

interface PushNotificationsManager {

    fun sendMessage(
        refUser: String,
        notificationId: PushNotificationsEndpoint.PushNotificationId,
        notificationArguments: Array<String>
    ): Completable

    /**
     * Attempts to register the given device token for the current user.
     *
     * @param token Push notification service device token for this device.
     * @return Push notification service deregistration token for this device.
     */
    fun registerDevice(token: String): Single<DeregistrationToken>

    /**
     * Attempts to deregister this device from the push notification from the given deregistration
     * token.
     *
     * @param deregistrationToken Push notifications service deregistration token for this device.
     */
    fun deregisterDevice(deregistrationToken: DeregistrationToken): Completable

    /**
     * Serialized names pin the sent strings, so renaming an entry does not change what is sent.
     */
    enum class Platform {
        @SerializedName("Android")
        Android,

        @SerializedName("iOS")
        iOS
    }

    /**
     * Thrown or emitted by sendMessage where the implementation does not support sending messages.
     */
    class SendingMessagesNotSupported : Exception()

    /**
     * Token used to deregister the device.
     */
    @JvmInline
    value class DeregistrationToken(val value: String)
}
