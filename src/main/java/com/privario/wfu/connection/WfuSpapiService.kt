/*
 * Extends the base service with a firmware update manager; both connector lists return
 * BaseSpapiService's own implementations unchanged.
 */
package com.privario.wfu.connection

import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.wfu.FirmwareUpdateManager

interface WfuSpapiService : BaseSpapiService {

    val firmwareUpdateManager: FirmwareUpdateManager

    override val pairedConnectors: List<SpapiConnector>
        get() = super.pairedConnectors

    override val usableConnectors: List<SpapiConnector>
        get() = super.usableConnectors
}
