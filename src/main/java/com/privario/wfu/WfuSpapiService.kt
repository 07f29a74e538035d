package com.privario.wfu

import com.privario.sabretooth.connection.BaseSpapiService

/**
 * The software programming APIs for firmware updates.
 *
 */
interface WfuSpapiService : BaseSpapiService {


    /**
     * The firmware update manager.
     *
     */
    val firmwareUpdateManager: FirmwareUpdateManager

    /**
     * A [BaseSpapiService.Connector] specialized for [WfuSpapiService].
     *
     */
    interface Connector : BaseSpapiService.Connector<WfuSpapiService>

}
