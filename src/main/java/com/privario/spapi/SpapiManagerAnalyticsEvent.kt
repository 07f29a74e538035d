package com.privario.spapi

/**
 * Variety of analytics events which can occur in SPAPI.
 */
sealed class SpapiManagerAnalyticsEvent
