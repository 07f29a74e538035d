/*
 * Saves one data log document: it picks the document's device configuration from a pair, has the
 * job build the data to store, and returns the save as a completable.
 */
package com.privario.clientremote.service.job

import com.privario.cds.CdsInstance
import com.privario.nucleussmart.hearingtracker.data.DataLogSaveContext
import com.privario.nucleussmart.hearingtracker.data.saveDataLog
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.DeviceConfigurationContainer

import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * See [DocumentMigrationFunction]
 */
internal class MigrateDocumentFunction(
    private val result: DataLogsMigrationJob.DocumentResult,
    private val job: DataLogsMigrationJob,
    private val instance: CdsInstance,
    private val saveContext: DataLogSaveContext
) : Function<BiPair.Nullable<DeviceConfigurationContainer>, CompletableSource> {

    override fun apply(deviceConfiguration: BiPair.Nullable<DeviceConfigurationContainer>): CompletableSource {
        // The cast throws ClassCastException unless result is Success, and the document's locus
        // chooses which entry of the pair is used.
        val container = deviceConfiguration[(result as DataLogsMigrationJob.DocumentResult.Success).doc.locus]
        // result.doc compiles here because the cast above smart-casts result to Success.
        val data = job.createEnsureDeviceConfigurationData(
            result.doc,
            container
        )
        return instance.saveDataLog(
            data,
            result.doc,
            saveContext
        )
    }
}
