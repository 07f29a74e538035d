/*
 * Each test writes one document into a fresh old-format database, builds the migration job on the
 * demo graph's store, processor dao and configuration, and starts it directly rather than through
 * the job service's id lookup. The job reads the old database through a CouchbaseDataLogDatabase
 * wrapping the very Database the test wrote, so the test watches the same document and count. The
 * outcome is polled: the database disappearing in the first test, the migration flag appearing in
 * the second.
 */
package com.privario.clientremote.service.job

import android.app.job.JobParameters
import com.couchbase.lite.Database
import com.couchbase.lite.MutableDocument
import com.privario.cds.DatabaseFactory
import com.privario.clientremote.App
import com.privario.clientremote.di.MainAppComponent
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.clientremote.service.AppJobService
import com.privario.nucleussmart.hearingtracker.data.CouchbaseDataLogDatabase
import com.privario.sabretooth.di.SabretoothComponent
import com.privario.sabretooth.eventually
import com.privario.sabretooth.util.SerialNumber
import io.reactivex.Maybe
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The migration of the old "datalog" database into the data store, on the demo graph's store (which has its
 * fixed account context): a data log that parses is saved to the store and the emptied old database is deleted;
 * one that does not parse is flagged with the migration's version and the old database is kept.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class DataLogsMigrationJobTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun aParsedDataLogIsSavedToTheStoreAndTheEmptiedOldDatabaseDeleted() {
        val db = oldDatabase(dataLog())
        run(db)
        // createIfExists gives an empty Maybe once the old database is gone, so isEmpty turns true
        // only after the job has deleted it.
        eventually { DatabaseFactory(app).createIfExists(OLD).isEmpty.blockingGet() }
    }

    @Test
    fun aDataLogThatDoesNotParseIsFlaggedAndTheOldDatabaseKept() {
        // Subtracting a key from the map drops ImplantId, which leaves the log unparseable while
        // every other field stays as in a valid log.
        val db = oldDatabase(dataLog() - "ImplantId")
        run(db)
        eventually { db.getDocument(ID).contains("migration_attempted") }
        // A count of 1 shows the unparsed log was left in the old database.
        assertEquals(231, db.getDocument(ID).getInt("migration_attempted"))
        assertEquals(1L, db.count)
    }

    private fun run(db: Database) {
        val demo = app.getComponent<MainAppComponent>(SabretoothComponent::class, true)!!
        // The job takes a job service, created through Robolectric so that its onCreate has run.
        val jobs = Robolectric.buildService(AppJobService::class.java).create().get()
        val job = DataLogsMigrationJob(jobs, demo.provideCds(), demo.provideProcessorDao(),
            CouchbaseDataLogDatabase(Maybe.just(db)), demo.provideApplicationConfiguration())
        assertTrue(job.onStartJob(jobParameters()))
    }

    private fun oldDatabase(document: Map<String, Any?>): Database =
        DatabaseFactory(app).create(OLD).blockingGet().also { it.save(MutableDocument(ID).setData(document)) }

    /**
     * The checksum is computed from the same serial number, so the device number is
     * self-consistent; the UUIDs are fixed values built from small numbers.
     */
    private fun dataLog(): Map<String, Any?> = mapOf(
        "Locus" to -1, "CaptureTime" to "2024-03-01T10:15:00.000+01:00",
        "DeviceConfigurationId" to UUID(1, 1).toString(), "ImplantId" to UUID(1, 2).toString(),
        "DeviceNumber" to mapOf("SerialNumber" to 23456L, "Checksum" to SerialNumber.checksum(23456), "ProductModel" to 14, "ProductType" to 1, "Company" to 1),
        "FirmwareVersion" to "1.2.3.4", "FirmwareBuild" to UUID(1, 3).toString(),
        "RecipientId" to UUID(1, 4).toString(), "PrivarioId" to UUID(1, 5).toString(), "AccountPrivarioId" to UUID(1, 5).toString(),
        "FirstName" to "Jo", "LastName" to "Smith", "DateOfBirth" to mapOf("Year" to 1980, "Month" to 5, "Day" to 17),
        "Counters" to mapOf("TimeOn" to 3600L)
    )

    /**
     * Every int is 0, as here no service maps the id back to a job.
     */
    private fun jobParameters(): JobParameters {
        // The platform creates these for a job run; its constructor is hidden.
        val constructor = JobParameters::class.java.declaredConstructors.maxByOrNull { it.parameterCount }!!
        val arguments = constructor.parameterTypes.map { type ->
            when (type) {
                Int::class.javaPrimitiveType -> 0
                Boolean::class.javaPrimitiveType -> false
                else -> null
            }
        }
        return constructor.newInstance(*arguments.toTypedArray()) as JobParameters
    }

    private companion object {
        /**
         * OLD names the test's old database, and ID is the id of its one document, which the
         * checks read back.
         */
        const val OLD = "datalog_migration_test"
        const val ID = "log-1"
    }
}
