/*
 * Lifecycle states of the local publisher. Created and both stream states carry the publisher's
 * information, while Destroyed and Error carry none.
 */
package com.privario.remoteassist.chat.av

sealed class PublisherState {
    class Created(val publisherInformation: PublisherInformation): PublisherState()
    class StreamCreated(val publisherInformation: PublisherInformation): PublisherState()
    class StreamDestroyed(val publisherInformation: PublisherInformation): PublisherState()
    object Destroyed : PublisherState()
    object Error : PublisherState()
}
