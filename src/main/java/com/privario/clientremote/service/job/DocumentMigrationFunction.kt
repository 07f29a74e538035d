/*
 * Turns a CDS instance into a Single that finishes once the data log document is migrated, by
 * feeding the device configuration pair from migrationSupportData into a MigrateDocumentFunction
 * built for that instance.
 */
package com.privario.clientremote.service.job

import com.privario.cds.CdsInstance
import com.privario.nucleussmart.hearingtracker.data.DataLogSaveContext
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.DeviceConfigurationContainer

import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * A [Function] used to migrate the data log document.
 */
internal class DocumentMigrationFunction(
    private val migrationSupportData: Single<BiPair.Nullable<DeviceConfigurationContainer>>,
    private val result: DataLogsMigrationJob.DocumentResult,
    private val job: DataLogsMigrationJob,
    private val saveContext: DataLogSaveContext
) : Function<CdsInstance, Single<Unit>> {

    /**
     * The save runs only after migrationSupportData succeeds, an error from either step fails the
     * Single, and Unit is emitted only on completion.
     */
    override fun apply(instance: CdsInstance) = migrationSupportData.flatMapCompletable(
        MigrateDocumentFunction(result, job, instance, saveContext)
    ).toSingleDefault(Unit)
}
