package com.privario.sabretooth.util.analytics

/**
 * An analytics backend; NoAnalyticsAdapter turns all tracking off by doing nothing.
 */
interface AnalyticsAdapter {
    /** Passes [identifier] to the underlying analytics SDK for tracking. */
    fun setIdentifier(identifier: String)

    /** Registers all the given [props] to be applied to each logged event. */
    fun registerSuperProperties(props: Map<String, Any>)

    /** Removes all the given [props] names from being applied to each logged event. */
    fun removeSuperProperties(props: List<String>)

    /** Logs an event called [name] with optional properties [props]. */
    fun logEvent(name: String, props: Map<String, Any>? = null)

    /** Sets all the provided [props] on users's profile. */
    fun setUserProperties(props: Map<String, Any>)

    /** Deletes provided [props] keys from the user's profile */
    fun removeUserProperties(props: List<String>)

    /** Forces the adapter to send logEvent(...) results for processing asap. */
    fun flush()

    /** Start tracking the number of devices with connection in progress. */
    fun startConnectingToDevices(numberOfDevices: Int)

    /** Complete tracking the number of devices with successful connection. */
    fun completedConnectingToDevices(numberSuccessful: Int)
}
