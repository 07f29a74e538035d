/*
 * Forwards analytics calls to a Mixpanel instance obtained when the adapter is built, and sends
 * profile calls through its people object only when that is non-null. Device connection tracking
 * takes two calls: the start call stores the count and starts timing the event, and the completion
 * call logs that event with both counts as strings.
 */
package com.privario.sabretooth.util.analytics

import android.content.Context

class MixpanelAnalyticsAdapter(context: Context) : AnalyticsAdapter {

    private val mixpanel = context.getMixpanelAPI()

    /**
     * Holds the count from the latest start call, and stays 0 if completion is logged before any
     * start.
     */
    private var connectionNumberOfDevices = 0

    override fun setIdentifier(identifier: String) {
        mixpanel.identify(identifier)
        mixpanel.people?.identify(identifier)
    }

    override fun registerSuperProperties(props: Map<String, Any>) {
        mixpanel.registerSuperPropertiesMap(props)
    }

    override fun removeSuperProperties(props: List<String>) {
        props.forEach { mixpanel.unregisterSuperProperty(it) }
    }

    override fun logEvent(name: String, props: Map<String, Any>?) {
        mixpanel.trackMap(name, props)
    }

    override fun setUserProperties(props: Map<String, Any>) {
        mixpanel.people?.setMap(props)
    }

    override fun removeUserProperties(props: List<String>) {
        props.forEach { key ->
            mixpanel.people?.unset(key)
        }
    }

    override fun flush() {
        mixpanel.flush()
    }

    override fun startConnectingToDevices(numberOfDevices: Int) {
        this.connectionNumberOfDevices = numberOfDevices
        mixpanel.timeEvent("Device Connection")
    }

    override fun completedConnectingToDevices(numberSuccessful: Int) {
        val props = mapOf(
            "Number of connecting devices" to connectionNumberOfDevices.toString(),
            "Number of successful connections" to numberSuccessful.toString()
        )
        mixpanel.trackMap("Device Connection", props)
    }
}
