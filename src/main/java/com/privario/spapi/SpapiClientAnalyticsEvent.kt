/*
 * Memberless base type for the analytics events that SpapiClient streams and logs.
 */
package com.privario.spapi

abstract class SpapiClientAnalyticsEvent
