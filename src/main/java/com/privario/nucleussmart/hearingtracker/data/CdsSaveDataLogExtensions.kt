/*
 * Saves a data-log snapshot into a CdsInstance as up to three Completables run in order by concat.
 * These are usage metrics, reliability metrics and, last, the device configuration plus
 * person-device relationship. An optional DataLogSaveContext can drop the reliability step and
 * skip configurations it has already recorded. Reliability metrics are also limited by the
 * feature's configured sampling period, measured against the newest stored record.
 */
package com.privario.nucleussmart.hearingtracker.data

import com.privario.cdm.CDMDateConverter
import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMReliabilityMetricsFeatureConfiguration
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMSoundProcessorReliabilityMetrics
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cds.CdsInstance
import com.privario.cds.extensions.EnsureDeviceConfigurationData
import com.privario.cds.extensions.ensureDeviceConfiguration
import com.privario.cds.extensions.ensurePersonDeviceRelationship
import com.privario.common.util.SLog
import com.privario.nucleussmart.hearingtracker.model.persist.DataLogSnapshotDocument
import com.privario.nucleussmart.hearingtracker.util.toCdmSoundProcessorReliabilityMetrics
import com.privario.nucleussmart.hearingtracker.util.toCdmSoundProcessorUsageMetrics
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

private fun CdsInstance.getReliabilityMetrics(deviceId: CDMRootIdentifier<out CDMIdentifiableEntity>): Single<List<CDMSoundProcessorReliabilityMetrics>> {
    return getOwned(CDMSoundProcessorReliabilityMetrics.SCHEMA, deviceId).toList()
}

/**
 * Reads the reliability feature-configuration singleton. The Maybe is empty if that singleton is
 * not stored.
 */
private fun CdsInstance.getReliabilityMetricsMinSamplingPeriod(): Maybe<Int> {
    return get(
            CDMOwnedIdentifier(CDMStaticIdentifiers.Features.RELIABILITY_METRICS, CDMStaticIdentifiers.Singletons.FEATURE_CONFIGURATION),
            CDMReliabilityMetricsFeatureConfiguration.SCHEMA
    ).map { it.samplingPeriodInSeconds }
}

/**
 * Uses Date(0) when the device has no stored reliability metrics. The elapsed time is then very
 * large, so the first save always passes the period check.
 */
private fun CdsInstance.lastReliabilityMetricsSavedFor(deviceId: CDMRootIdentifier<out CDMIdentifiableEntity>): Single<Date> {
    return getReliabilityMetrics(deviceId)
        .map { list ->
            val defaultLocale = Locale.US
            val calendar = Calendar.getInstance(defaultLocale)
            list.maxByOrNull { CDMDateConverter.toDateInfo(it.dateTime.rawString, calendar).date }
                ?.let { event ->
                    val (date) = CDMDateConverter.toDateInfo(event.dateTime.rawString, calendar)
                    date
                }
                ?: Date(0)
        }
}

fun CdsInstance.saveDataLog(
    deviceConfigurationData: EnsureDeviceConfigurationData,
    snapshot: DataLogSnapshotDocument,
    context: DataLogSaveContext?
): Completable {
    val metrics = snapshot.toCdmSoundProcessorUsageMetrics()
    return mutableListOf(insert(metrics)).apply {
        // A null context means no restrictions, so reliability metrics are attempted.
        if (context == null || context.includeReliabilityMetrics) {
            add(
                saveReliabilityMetrics(
                    snapshot.toCdmSoundProcessorReliabilityMetrics()
                )
            )
        }
        val deviceConfiguration = metrics.refDeviceConfiguration
        // Skips this step when the context reports the device configuration as already handled.
        if (context == null || !context.isDeviceConfigAndRelationshipSaved(deviceConfiguration)) {
            add(
                ensureDeviceConfiguration(deviceConfigurationData)
                    .flatMapCompletable { deviceConfig -> ensurePersonDeviceRelationship(deviceConfig, snapshot.locus) }
                    .doOnComplete {
                        // Runs only after the relationship completes, so a failed attempt stays
                        // unmarked and is tried again on a later call.
                        context?.savedDeviceConfigAndRelationship(metrics.refDeviceConfiguration)
                    }
            )
        }
    }.let { Completable.concat(it) }
}

private fun CdsInstance.saveReliabilityMetrics(
    reliabilityMetrics: CDMSoundProcessorReliabilityMetrics
): Completable {
    // toSingle turns a missing configuration into an error. That error, and any other error in
    // this chain including the insert, is logged and swallowed by onErrorComplete, so saveDataLog
    // continues without reliability metrics.
    return getReliabilityMetricsMinSamplingPeriod()
        .toSingle()
        .flatMapCompletable { minSamplingPeriod ->
            // should only save reliability metrics if minSamplingPeriod seconds
            // have elapsed since the last save
            lastReliabilityMetricsSavedFor(reliabilityMetrics.belongsTo)
                .flatMapCompletable { lastSavedOn ->
                    val currentDate = Date()
                    // toSeconds truncates. For example, 3,600,999 ms becomes 3600 s.
                    val diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(
                        currentDate.time - lastSavedOn.time
                    )
                    // The comparison is strict. With a period of 3600, a gap of 3600 s does not
                    // save and a gap of 3601 s does.
                    val shouldSave = diffInSeconds > minSamplingPeriod
                    SLog.i(
                        "Reliability metrics save required: %s (last saved %d seconds ago, min sampling period is %d seconds)",
                        shouldSave,
                        diffInSeconds,
                        minSamplingPeriod
                    )
                    return@flatMapCompletable if (shouldSave) {
                        insert(reliabilityMetrics)
                    } else {
                        Completable.complete()
                    }
                }
        }
        .doOnError { SLog.e("Could not get reliability metrics min sampling period", it) }
        .onErrorComplete()
}
