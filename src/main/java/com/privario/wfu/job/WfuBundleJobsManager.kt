package com.privario.wfu.job

import com.privario.sabretooth.model.Locus

/**
 * Interface of the WFU jobs manager used to schedule or cancel firmware update check / download monitoring jobs.
 */
interface WfuBundleJobsManager {

    /**
     * Schedules a firmware version check on this locus, at first opportunity.
     *
     * @param locus The locus to be checked for new firmware on
     */
    fun scheduleFirmwareUpdateCheck(locus: Locus)

    /**
     * Cancels any updating being scheduled for this [locus]
     *
     * @param locus the Locus to cancel the firmware update check for
     */
    fun cancelFirmwareUpdateCheck(locus: Locus)

    /**
     * Schedules a firmware download monitoring job
     *
     * @param locus The locus to be downloading the firmware on eg. SpeechProcessor
     */
    fun scheduleFirmwareDownload(locus: Locus)

    /**
     * Cancels any downloading being scheduled for this [locus]
     *
     * @param locus the Locus to cancel the firmware download for
     */
    fun cancelFirmwareDownload(locus: Locus)


}
