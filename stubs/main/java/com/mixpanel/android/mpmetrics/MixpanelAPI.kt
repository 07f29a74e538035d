// Stand-in for the Mixpanel analytics client (no analytics server is reached from here). One
// instance per project token records the identity, super properties, events and people
// properties that it is sent.
package com.mixpanel.android.mpmetrics

import android.content.Context
import java.util.UUID

class MixpanelAPI private constructor(val token: String) {

    class Event(val name: String, val properties: Map<String, Any?>)

    inner class People {
        var identity: String? = null
            private set
        val properties = mutableMapOf<String, Any?>()

        fun identify(distinctId: String) {
            identity = distinctId
        }

        fun setMap(properties: Map<String, Any?>) {
            this.properties.putAll(properties)
        }

        fun unset(name: String) {
            properties.remove(name)
        }
    }

    var distinctId: String = UUID.randomUUID().toString()
        private set

    val people: People = People()

    val superProperties = mutableMapOf<String, Any?>()

    /**
     * Events in the order they were tracked.
     */
    val events = mutableListOf<Event>()

    /**
     * How many events had been tracked at the last [flush], i.e. were sent.
     */
    var flushedCount = 0
        private set

    private val timedEvents = mutableMapOf<String, Long>()

    fun identify(distinctId: String) {
        this.distinctId = distinctId
    }

    fun registerSuperPropertiesMap(properties: Map<String, Any?>) {
        superProperties.putAll(properties)
    }

    fun unregisterSuperProperty(name: String) {
        superProperties.remove(name)
    }

    /**
     * Records the event with the super properties and, for an event timed with [timeEvent], its
     * duration in seconds.
     */
    fun trackMap(eventName: String, properties: Map<String, Any?>?) {
        val all = superProperties + properties.orEmpty()
        val start = timedEvents.remove(eventName)
        events += Event(
            eventName,
            if (start == null) all else all + ("\$duration" to (System.currentTimeMillis() - start) / 1000.0)
        )
    }

    fun timeEvent(eventName: String) {
        timedEvents[eventName] = System.currentTimeMillis()
    }

    fun flush() {
        flushedCount = events.size
    }

    companion object {
        private val instances = mutableMapOf<String, MixpanelAPI>()

        @JvmStatic
        fun getInstance(context: Context, token: String): MixpanelAPI =
            synchronized(instances) { instances.getOrPut(token) { MixpanelAPI(token) } }
    }
}
