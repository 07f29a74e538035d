package com.privario.atlas.notifications

import com.google.gson.annotations.SerializedName

/**
 * Push notification payload.
 */
class PushNotification(
    @SerializedName("id") val id: String,
    @SerializedName("category") val category: PushCategory,
    @SerializedName("data") val data: PushNotificationData
)
