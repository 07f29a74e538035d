/*
 * Exposes a wireless streaming link quality attribute bound to the given SpapiClient.
 */
package com.privario.sabretooth.model

import com.privario.spapi.SpapiClient
import com.privario.spapi.attr.WirelessStreamingLinkQualityAttr

class WirelessStreaming(client: SpapiClient) {
    val streamingLinkQuality = WirelessStreamingLinkQualityAttr(client)
}
