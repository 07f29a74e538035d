/*
 * Analytics event holding an error type string and a Long error code.
 */
package com.privario.spapi

data class FirmwareErrorAnalyticsEvent(val errorType: String, val errorCode: Long) : SpapiClientAnalyticsEvent()
