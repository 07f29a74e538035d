package com.privario.clinical.communications.protocol

/**
 * Has metadata to map the type to an [Endpoint].
 *
 * @property endpoint The [Endpoint] for this type.
 */
interface HasEndpointMapping {

    /**
     * Says whether the client, the server or both may receive this type.
     */
    val endpoint: Endpoint
}
