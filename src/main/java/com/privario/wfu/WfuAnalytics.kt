package com.privario.wfu

import com.privario.wfu.util.FirmwareUpdateInfo

/**
 * Logs Wireless Firmware Update (WFU) analytics data
 */
interface WfuAnalytics {
    /**
     * Called when a firmware update is activated, with that update's info.
     */
    fun logFirmwareUpdateActivated(firmwareUpdateInfo: FirmwareUpdateInfo)
}
