package com.privario.atlas.notifications

import com.google.gson.annotations.SerializedName

/**
 * @param _title Title of the notification.
 * @param _body Body of the notification.
 * @param _titleKey ID of string that acts as the title of the notification.
 * @param _bodyKey ID of string that acts as the body of the notification.
 * @param _localisationArguments List of string parameters that the body format string will accept.
 */
class PushNotificationData(
    @SerializedName("title") private val _title: String?,
    @SerializedName("body") private val _body: String?,
    @SerializedName("title-loc-key") private val _titleKey: String?,
    @SerializedName("loc-key") private val _bodyKey: String?,
    @SerializedName("loc-args") private val _localisationArguments: List<String>?
) {

    val title: String?
        get() = _title?.transformApnsFormatString()

    val body: String?
        get() = _body?.transformApnsFormatString()

    val titleKey: PushLocalisationKey.TitleKey?
        get() = _titleKey?.transformApnsKey()?.let { PushLocalisationKey.TitleKey.find(it) }

    val bodyKey: PushLocalisationKey.BodyKey?
        get() = _bodyKey?.transformApnsKey()?.let { PushLocalisationKey.BodyKey.find(it) }

    /**
     * A missing "loc-args" field is treated as no arguments, so callers never see null.
     */
    val localisationArguments: List<String>
        get() = _localisationArguments ?: emptyList()

    /**
     * Payload keys use hyphens while local string IDs use underscores, e.g. "push-ra-title"
     * becomes "push_ra_title".
     */
    private fun String.transformApnsKey() = replace("-", "_")
    /**
     * Format strings arrive with the "%@" placeholder, which Java formatting does not accept, e.g.
     * "Hi %@" becomes "Hi %s".
     */
    private fun String.transformApnsFormatString() = replace("%@", "%s")
}
