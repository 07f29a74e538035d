package com.privario.clinical.communications.protocol

/**
 * Has metadata to map the type to a capability.
 *
 * @property capability A [Capability].
 */
interface HasCapabilityMapping {

    /**
     * Names the Capability that covers this type.
     */
    val capability: Capability
}
