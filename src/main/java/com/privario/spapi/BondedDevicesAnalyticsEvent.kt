package com.privario.spapi

/**
 * Analytics event listing the bonded devices.
 */
data class BondedDevicesAnalyticsEvent(
        val bondedDevices: List<String>
) : SpapiManagerAnalyticsEvent()
