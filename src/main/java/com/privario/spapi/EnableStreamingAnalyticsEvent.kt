/*
 * Three singleton analytics events marking the start and the success or failure of enabling
 * streaming.
 */
package com.privario.spapi

sealed class EnableStreamingAnalyticsEvent : SpapiClientAnalyticsEvent() {
    object BeginEnableStreaming : EnableStreamingAnalyticsEvent()
    object FinishEnableStreamingSuccess : EnableStreamingAnalyticsEvent()
    object FinishEnableStreamingFailure : EnableStreamingAnalyticsEvent()
}
