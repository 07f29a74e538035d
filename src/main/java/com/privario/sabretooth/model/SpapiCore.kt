/*
 * Bundles the core attribute objects for a connection, each built once at construction from the
 * same SpapiClient.
 */
package com.privario.sabretooth.model

import com.privario.spapi.SpapiClient
import com.privario.spapi.attr.CoreFirmwareBuildAttr
import com.privario.spapi.attr.CoreFirmwareVersionAttr
import com.privario.spapi.attr.CoreTopLevelDiscoveryAttr
import com.privario.spapi.attr.corrected.CorrectedCoreSpDeviceNumberAttr

class SpapiCore(client: SpapiClient) {
    val firmwareBuild = CoreFirmwareBuildAttr(client)
    /**
     * This is the only Corrected variant in this class.
     */
    val spDeviceNumber = CorrectedCoreSpDeviceNumberAttr(client)
    val firmwareVersion = CoreFirmwareVersionAttr(client)
    val topLevelSpapiIds = CoreTopLevelDiscoveryAttr(client)
}
