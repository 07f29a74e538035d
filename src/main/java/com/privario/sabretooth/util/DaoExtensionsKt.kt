/*
 * Extension functions on FeatureAvailabilityStateDao that expose regional feature flags and Remote
 * Care enrollment as Observable<Boolean> streams. The two composite checks pair a region lookup
 * with the enrollment lookup, combine their latest values, and emit true only while both are true.
 * Region lookup errors are logged and replaced by false, as are enrollment errors in the remote
 * check.
 */
package com.privario.sabretooth.util

import com.privario.cdm.CDMStaticIdentifiers
import com.privario.common.util.SLog
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.rx.combineLatest
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

fun FeatureAvailabilityStateDao.isEnrolledToRemoteCare(): Observable<Boolean> =
        isRecipientEnrolledToProgram(CDMStaticIdentifiers.ClinicalPrograms.REMOTE_CARE)

fun FeatureAvailabilityStateDao.isRemoteAssistAvailableInRegion(): Observable<Boolean> =
        isFeatureGeoAvailable(CDMStaticIdentifiers.Features.REMOTE_ASSIST)

fun FeatureAvailabilityStateDao.isRemoteCheckEnabled(): Observable<Boolean> =
        isFeatureGeoAvailable(CDMStaticIdentifiers.Features.REMOTE_CHECK_ANDROID)

/**
 * When the configuration switch is off, this returns a single false without querying the DAO.
 */
fun FeatureAvailabilityStateDao.isRemoteAssistAvailable(
        applicationConfiguration: ApplicationConfiguration
): Observable<Boolean> =
        if (applicationConfiguration.isRemoteAssistFeatureEnabled) {
            // combineLatest emits only after both sources have emitted. For example, region true
            // with enrollment false gives false, and a later enrollment true gives true. Here only
            // the region side recovers from errors, so an enrollment error reaches the subscriber.
            BiPair(
                    isRemoteAssistAvailableInRegion()
                            .doOnError { error ->
                                SLog.e("isRemoteAssistAvailable: isFeatureGeoAvailable error", error)
                            }
                            .onErrorReturnItem(false),
                    isEnrolledToRemoteCare()
                            .subscribeOn(Schedulers.io())
                            .defaultIfEmpty(false)
            )
                    .combineLatest()
                    .map { (isGeoAvailable, isEnrolled) -> isGeoAvailable && isEnrolled }
                    .subscribeOn(Schedulers.io())
                    .defaultIfEmpty(false)
        } else {
            Observable.just(false)
        }

/**
 * Pairs the same way as the remote assist check, but has no configuration switch and both sources
 * fall back to false on error. If either source completes without emitting, combineLatest
 * completes empty and defaultIfEmpty yields a single false.
 */
fun FeatureAvailabilityStateDao.isRemoteCheckAvailable(): Observable<Boolean> =
        BiPair(
                isRemoteCheckEnabled()
                        .doOnError { error ->
                            SLog.e("isRemoteCheckAvailable: isFeatureGeoAvailable error", error)
                        }
                        .onErrorReturnItem(false),
                isEnrolledToRemoteCare()
                        .doOnError { error ->
                            SLog.e("isRemoteCheckAvailable: isEnrolledToRemoteCare error", error)
                        }
                        .onErrorReturnItem(false)
        )
                .combineLatest()
                .map { (isGeoAvailable, isEnrolled) -> isGeoAvailable && isEnrolled }
                .subscribeOn(Schedulers.io())
                .defaultIfEmpty(false)
