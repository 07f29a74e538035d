package com.privario.wfu.job

import android.content.Context

import com.privario.sabretooth.model.Locus

/**
 * Implementation of [WfuBundleJobsManager] to schedule or cancel firmware update check / download
 *
 * @property appContext The application context for this application instance
 */
internal class WfuJobManager(private val appContext: Context) : WfuBundleJobsManager {
    /**
     * Each call forwards to the job's companion, so scheduling stays idempotent per locus and the
     * stored application context is used, not a short-lived one.
     */
    override fun scheduleFirmwareUpdateCheck(locus: Locus) {
        FirmwareUpdateCheckJob.schedule(appContext, locus)
    }

    override fun scheduleFirmwareDownload(locus: Locus) {
        FirmwareDownloadJob.schedule(appContext, locus)
    }

    override fun cancelFirmwareUpdateCheck(locus: Locus) {
        FirmwareUpdateCheckJob.cancel(appContext, locus)
    }

    override fun cancelFirmwareDownload(locus: Locus) {
        FirmwareDownloadJob.cancel(appContext, locus)
    }
}
