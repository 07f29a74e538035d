/*
 * Runs the app's scheduled background jobs on top of BaseJobService. The companion's init
 * registers each supported job class when this class is initialized. For an incoming job,
 * createJob resolves the class from the JobParameters id via getJobClass and builds the job from
 * dependencies injected in onCreate. Injection must come before any createJob call, because every
 * constructor argument there comes from a lateinit field.
 */
package com.privario.clientremote.service

import android.app.job.JobParameters

import com.privario.account.AccountManager
import com.privario.atlas.Atlas
import com.privario.atlas.notifications.PushNotificationsManager
import com.privario.cds.Cds
import com.privario.cds.job.CdsSynchronisationJob
import com.privario.clientremote.App
import com.privario.clientremote.service.job.DataLogsMigrationJob
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.manager.DomainUploadManager
import com.privario.nucleussmart.core.manager.ErrorStateManager
import com.privario.nucleussmart.core.service.job.AtlasAccessibilityJob
import com.privario.nucleussmart.core.service.job.CheckRemoteConfigJob
import com.privario.nucleussmart.core.service.job.DomainUploadJob
import com.privario.nucleussmart.hearingtracker.data.CouchbaseDataLogDatabase
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.manager.notification.PushNotificationManager
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.service.BaseJobService
import com.privario.sabretooth.service.ServiceJobId
import com.privario.sabretooth.service.ServiceJobSubTaskId
import com.privario.sabretooth.service.job.PushNotificationTokenRegistrationJob
import com.privario.sabretooth.service.job.ServiceJob
import com.privario.wfu.connection.WfuSpapiService
import com.privario.wfu.data.FirmwareUpdateStateDao
import com.privario.wfu.job.FirmwareDownloadJob
import com.privario.wfu.job.FirmwareUpdateCheckJob

import javax.inject.Inject

class AppJobService : BaseJobService(), BaseSpapiConnected<WfuSpapiService, BaseSpapiService.Connector<WfuSpapiService>> {

    /**
     * Satisfies BaseSpapiConnected. Only the firmware check and download jobs receive this
     * connector.
     */
    @Inject override lateinit var serviceConnector: BaseSpapiService.Connector<WfuSpapiService>

    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var appConfiguration: ApplicationConfiguration
    @Inject lateinit var atlas: Atlas
    @Inject lateinit var atlasConfigurationManager: AtlasConfigurationManager
    @Inject lateinit var cds: Cds
    @Inject lateinit var domainUploadManager: DomainUploadManager
    @Inject lateinit var errorManager: ErrorStateManager
    @Inject lateinit var firmwareUpdateDao: FirmwareUpdateStateDao
    @Inject lateinit var oldDataLogDatabase: CouchbaseDataLogDatabase
    @Inject lateinit var processorDao: ProcessorDao
    @Inject lateinit var pushNotificationManager: PushNotificationManager
    @Inject lateinit var pushNotificationsManager: PushNotificationsManager
    @Inject lateinit var settingsDao: SettingsDao

    /**
     * Read from the injected configuration on each access, so CheckRemoteConfigJob gets the URL
     * current when the job is created.
     */
    private val bootstrapUrl: String
        get() = appConfiguration.urls.bootstrapUrl

    override fun onCreate() {
        super.onCreate()
        // Fills every @Inject field after super.onCreate(). A Service's onCreate runs before it
        // starts work, but reading a lateinit field before this line throws
        // UninitializedPropertyAccessException.
        App.component(this, false).inject(this)
    }

    /**
     * Wraps the raw job id in ServiceJobId and maps it to a registered class. An id whose class is
     * not matched here yields null.
     */
    override fun createJob(params: JobParameters): ServiceJob? =
            when (getJobClass(ServiceJobId(params.jobId))) {
                AtlasAccessibilityJob::class.java -> AtlasAccessibilityJob(this, atlas, errorManager)
                FirmwareUpdateCheckJob::class.java -> FirmwareUpdateCheckJob(this, serviceConnector, atlas, errorManager, appConfiguration)
                FirmwareDownloadJob::class.java -> FirmwareDownloadJob(this, serviceConnector, atlas, errorManager, firmwareUpdateDao, appConfiguration)
                CheckRemoteConfigJob::class.java -> CheckRemoteConfigJob(this, bootstrapUrl, atlasConfigurationManager)
                CdsSynchronisationJob::class.java -> CdsSynchronisationJob(this, cds)
                DataLogsMigrationJob::class.java -> DataLogsMigrationJob(this, cds, processorDao, oldDataLogDatabase, appConfiguration)
                DomainUploadJob::class.java -> DomainUploadJob(this, domainUploadManager)
                PushNotificationTokenRegistrationJob::class.java -> PushNotificationTokenRegistrationJob(this, pushNotificationManager, pushNotificationsManager)
                else -> null
            }

    companion object {

        /**
         * Runs once, when the class is initialized, so registration is in place before any
         * instance builds a job. A class registered here but missing from createJob would still
         * produce null there.
         */
        init {
            // Registers every job type this service can create
            registerJob(AtlasAccessibilityJob::class.java)
            registerJob(FirmwareUpdateCheckJob::class.java)
            registerJob(FirmwareDownloadJob::class.java)
            registerJob(CheckRemoteConfigJob::class.java)
            registerJob(CdsSynchronisationJob::class.java)
            registerJob(DataLogsMigrationJob::class.java)
            registerJob(DomainUploadJob::class.java)
            registerJob(PushNotificationTokenRegistrationJob::class.java)
        }

        /**
         * Delegates to BaseJobService, giving callers the job id built from the job class and a
         * sub-task id.
         */
        fun <T : ServiceJob> getServiceJobId(clazz: Class<T>, id: ServiceJobSubTaskId) = BaseJobService.getServiceJobId(clazz, id)
    }
}
