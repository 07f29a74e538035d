/*
 * Implements every analytics call with an empty body, so code given this adapter can log events,
 * set properties and track connections without anything being sent or stored.
 */
package com.privario.sabretooth.util.analytics

class NoAnalyticsAdapter : AnalyticsAdapter {
    override fun setIdentifier(identifier: String) {}
    override fun registerSuperProperties(props: Map<String, Any>) {}
    override fun removeSuperProperties(props: List<String>) {}
    override fun logEvent(name: String, props: Map<String, Any>?) {}
    override fun setUserProperties(props: Map<String, Any>) {}
    override fun removeUserProperties(props: List<String>) {}
    override fun flush() {}
    override fun startConnectingToDevices(numberOfDevices: Int) {}
    override fun completedConnectingToDevices(numberSuccessful: Int) {}
}
