/*
 * Gives demo mode a push-notification endpoint whose three operations throw
 * ShouldNeverBeCalledException synchronously, before any Single exists. A stray call therefore
 * fails at the call site instead of through an error signal to a subscriber.
 */
package com.privario.sabretooth.demo

import com.privario.atlas.notifications.PushNotificationsEndpoint
import com.privario.sabretooth.util.ShouldNeverBeCalledException

import io.reactivex.Single

/**
 * Implements a null [PushNotificationsEndpoint].
 */
object DemoPushNotificationsEndpoint : PushNotificationsEndpoint {
    /**
     * Shared suffix for all three exception messages.
     */
    private const val DEFAULT_REASON = "Should not be called in demo mode!"

    override fun deviceRegister(registrationRequest: PushNotificationsEndpoint.DeviceRegisterRequest): Single<PushNotificationsEndpoint.DeviceRegisterResponse> {
        throw ShouldNeverBeCalledException("An operation should never be called: $DEFAULT_REASON")
    }

    override fun deviceDeregister(deregisterDeviceRequest: PushNotificationsEndpoint.DeviceDeregisterRequest): Single<PushNotificationsEndpoint.DeviceDeregisterResponse> {
        throw ShouldNeverBeCalledException("An operation should never be called: $DEFAULT_REASON")
    }

    override fun devicePushNotification(apiKey: String, devicePushNotificationRequest: PushNotificationsEndpoint.DevicePushNotificationRequest): Single<PushNotificationsEndpoint.DevicePushNotificationResponse> {
        throw ShouldNeverBeCalledException("An operation should never be called: $DEFAULT_REASON")
    }
}
