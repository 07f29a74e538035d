package com.privario.wfu.connection

import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.wfu.FirmwareUpdateManager

/**
 * Adds the firmware update manager to the base service. The connector overrides only defer to the
 * base defaults.
 */
interface WfuSpapiService : BaseSpapiService {

    val firmwareUpdateManager: FirmwareUpdateManager

    override fun getPairedConnectors(): List<SpapiConnector> {
        return super.getPairedConnectors()
    }

    override fun getUsableConnectors(): List<SpapiConnector> {
        return super.getUsableConnectors()
    }
}
