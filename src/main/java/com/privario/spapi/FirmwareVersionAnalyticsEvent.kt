/*
 * Analytics event holding a firmware version, which toString prints in single quotes.
 */
package com.privario.spapi

data class FirmwareVersionAnalyticsEvent(val firmwareVersion: String) : SpapiClientAnalyticsEvent() {

    override fun toString(): String =
            "FirmwareVersionAnalyticsEvent(firmwareVersion='$firmwareVersion')"
}
