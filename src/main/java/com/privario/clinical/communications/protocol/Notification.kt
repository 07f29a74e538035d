package com.privario.clinical.communications.protocol

import com.google.gson.annotations.SerializedName

/**
 * Base class for all Notifications.
 *
 * @param notificationId An application-defined identifier to be echoed in the associated response.
 * @param typeIdentifier A type identifier for this type.
 */
abstract class Notification(
    @SerializedName("notification_id") val notificationId: String,
    typeIdentifier: String
) : BaseType(typeIdentifier)
