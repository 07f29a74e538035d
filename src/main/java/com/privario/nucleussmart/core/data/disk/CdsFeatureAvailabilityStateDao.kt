/*
 * Provides per-id cached reactive streams that say whether a feature is available in the user's
 * jurisdiction country, whether the user participates in a program, and which countries a feature
 * is offered in. Each public method builds its stream once under the object lock and stores it in
 * a map keyed by id. Each stream re-evaluates against the current CDS instance on the io scheduler
 * whenever cds.dataChanged emits. switchMapSingle drops a lookup still in flight when a newer
 * change arrives, and distinctUntilChanged suppresses repeated results. replay(1).refCount()
 * shares the latest value among concurrent subscribers, and missing data collapses to false or an
 * empty list.
 */
package com.privario.nucleussmart.core.data.disk

import com.privario.cdm.CDMAccountSettings
import com.privario.cdm.CDMAvailabilityStrategy
import com.privario.cdm.CDMAvailableRelationshipRole
import com.privario.cdm.CDMPrivarioFeature
import com.privario.cdm.CDMPrivarioProgram
import com.privario.cdm.CDMCountry
import com.privario.cdm.CDMFeatureConfiguration
import com.privario.cdm.CDMFeatureCountryRelationship
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMParticipantRelationshipRole
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMPersonPrivarioProgramRelationship
import com.privario.cdm.CDMRelationshipIdentifier
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cdm.value
import com.privario.cds.Cds
import com.privario.cds.CdsIdentifier
import com.privario.cds.CdsInstance
import com.privario.cds.dataChanged
import com.privario.cds.getMegaPerson
import com.privario.cds.resolveOwnedEntity
import com.privario.common.util.SLog
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

@Deprecated("Fetching information about availability depends on specific fields of fixed classes," +
    "  which should be concealed behind some sort of logical API")
/**
 * Emitted by isRecipientEnrolledToProgram when there is no CDS instance, no mega person, or no
 * person-program relationship, so an unknown enrollment reads as not enrolled.
 */
private const val DEFAULT_ENROLLED_TO_PROGRAM: Boolean = false

@Deprecated("Fetching information about availability depends on specific fields of fixed classes," +
    "  which should be concealed behind some sort of logical API")
/**
 * Returned for an UNAVAILABLE or null strategy and when no country is known; it is also the
 * fallback when any lookup in the feature chain comes back empty.
 */
private const val DEFAULT_FEATURE_GEO_AVAILABLE: Boolean = false

/**
 * Needed because both default constants above are marked deprecated and are referenced throughout
 * the class.
 */
@Suppress("deprecation")
class CdsFeatureAvailabilityStateDao(
    private val cds: Cds
) : FeatureAvailabilityStateDao {

    private val enrolledPrograms: MutableMap<CDMRootIdentifier<CDMPrivarioProgram>, Observable<Boolean>> =
        mutableMapOf()
    private val featureAvailables: MutableMap<CDMRootIdentifier<CDMPrivarioFeature>, Observable<Boolean>> =
        mutableMapOf()
    private val countriesAvailableForFeatures: MutableMap<CDMRootIdentifier<CDMPrivarioFeature>, Observable<List<CDMCountry>>> =
        mutableMapOf()

    /**
     * Reads the FEATURE_CONFIGURATION singleton owned by the feature and branches on its
     * availability strategy. If that configuration is missing, the Maybe completes empty, and the
     * caller's toSingle turns this into DEFAULT_FEATURE_GEO_AVAILABLE.
     */
    private fun CdsInstance.isFeatureGeoAvailable(
        featureId: CDMRootIdentifier<out CDMPrivarioFeature>,
        account: CDMAccountSettings?
    ): Maybe<Boolean> =
        this.get(
            CDMOwnedIdentifier(
                featureId,
                CDMStaticIdentifiers.Singletons.FEATURE_CONFIGURATION
            ),
            CDMFeatureConfiguration.SCHEMA
        ).flatMap { configuration ->
            when (configuration.availability.value) {
                // A configuration whose availability value is unset is treated exactly like an
                // explicitly unavailable feature.
                CDMAvailabilityStrategy.UNAVAILABLE,
                null -> {
                    Maybe.just(DEFAULT_FEATURE_GEO_AVAILABLE)
                }
                CDMAvailabilityStrategy.GENERALLY_AVAILABLE -> Maybe.just(true)
                CDMAvailabilityStrategy.AVAILABLE_BY_COUNTRY -> {
                    // Uses the account's jurisdiction country; a null account or a null country
                    // falls through to the run block below.
                    account?.refJurisdictionCountry?.let {
                        val relationshipIdentifier = CDMRelationshipIdentifier<CDMFeatureCountryRelationship>(
                            featureId,
                            it
                        )
                        // Yields true only if at least one role on the feature-country
                        // relationship is a CDMAvailableRelationshipRole; a relationship with only
                        // other roles yields false.
                        this.get(relationshipIdentifier, CDMFeatureCountryRelationship.SCHEMA)
                            .map { relationship ->
                                relationship.relationshipRoles.any { ref ->
                                    ref.value is CDMAvailableRelationshipRole
                                }
                            }
                            .doOnComplete {
                                // In a Maybe, onComplete fires only when no value was emitted, so
                                // this logs just the missing-relationship case; the empty result
                                // still becomes the default further up.
                                SLog.w(
                                    "Country feature relationship %s not found",
                                    relationshipIdentifier
                                )
                            }
                    } ?: run {
                        SLog.e("Didn't find country information")
                        Maybe.just(DEFAULT_FEATURE_GEO_AVAILABLE)
                    }
                }
            }
        }

    /**
     * The lock keeps two threads from both seeing a missing entry and building separate streams
     * for the same feature.
     */
    @Synchronized
    override fun isFeatureGeoAvailable(featureId: CDMRootIdentifier<out CDMPrivarioFeature>): Observable<Boolean> {
        var featureAvailable = featureAvailables[featureId]
        if (featureAvailable == null) {
            // Chain per change: instance, mega person, its CDMPerson, the person's owned
            // ACCOUNT_SETTINGS, then the geo check; an empty step anywhere ends in
            // DEFAULT_FEATURE_GEO_AVAILABLE.
            featureAvailable = cds.dataChanged
                .observeOn(Schedulers.io())
                .switchMapSingle {
                    // The outer toSingle covers the case with no CDS instance, and the inner one
                    // covers an empty result inside a present instance.
                    cds.maybeInstance()
                        .flatMapSingleElement { cds ->
                            cds.getMegaPerson()
                                .flatMap { megaPerson -> cds.get(megaPerson.rootId, CDMPerson.SCHEMA) }
                                .flatMap { person ->
                                    cds.resolveOwnedEntity(
                                        person.id,
                                        CDMStaticIdentifiers.Singletons.ACCOUNT_SETTINGS,
                                        CDMAccountSettings.SCHEMA
                                    )
                                }
                                .flatMap { account ->
                                    cds.isFeatureGeoAvailable(featureId, account)
                                }
                                .toSingle(DEFAULT_FEATURE_GEO_AVAILABLE)
                        }.toSingle(DEFAULT_FEATURE_GEO_AVAILABLE)
                }.distinctUntilChanged().replay(1).refCount()
            // The stream is cached before return, so the next call reuses it instead of building
            // another subscription to dataChanged.
            featureAvailables[featureId] = featureAvailable
        }

        return featureAvailable
    }

    @Synchronized
    override fun isRecipientEnrolledToProgram(programId: CDMRootIdentifier<out CDMPrivarioProgram>): Observable<Boolean> {
        // Follows the same lookup-or-build-and-cache pattern as isFeatureGeoAvailable, keyed by
        // program id.
        var enrolledObservable = enrolledPrograms[programId]
        if (enrolledObservable == null) {
            enrolledObservable = cds.dataChanged
                .observeOn(Schedulers.io())
                .switchMapSingle {
                    cds.maybeInstance().flatMapSingleElement { cds ->
                        cds.getMegaPerson().flatMap { megaPerson ->
                            val cdsIdentifier = CdsIdentifier(
                                CDMRelationshipIdentifier(
                                    megaPerson.rootId,
                                    programId
                                )
                            )
                            // The relationship is keyed by the mega person's root id and the
                            // program id; it counts as enrolled only if some role is a
                            // CDMParticipantRelationshipRole.
                            cds.get(cdsIdentifier, CDMPersonPrivarioProgramRelationship.SCHEMA)
                                .map { relationship ->
                                    relationship.relationshipRoles.any { ref ->
                                        ref.value is CDMParticipantRelationshipRole
                                    }
                                }
                        }.toSingle(DEFAULT_ENROLLED_TO_PROGRAM)
                    }.toSingle(DEFAULT_ENROLLED_TO_PROGRAM)
                }.distinctUntilChanged().replay(1).refCount()
            enrolledPrograms[programId] = enrolledObservable
        }

        return enrolledObservable
    }

    @Synchronized
    override fun observeCountriesAvailableForFeature(featureId: CDMRootIdentifier<out CDMPrivarioFeature>): Observable<List<CDMCountry>> {
        // This identifier is built on every call, but only the first call for a feature captures
        // it in the cached stream.
        val featureConfigurationIdentifier =
            CDMOwnedIdentifier(
                featureId,
                CDMStaticIdentifiers.Singletons.FEATURE_CONFIGURATION
            )
        var observable = countriesAvailableForFeatures[featureId]
        if (observable == null) {
            observable = cds.dataChanged
                .observeOn(Schedulers.io())
                .switchMapSingle {
                    cds.maybeInstance()
                        .flatMapSingleElement { cds ->
                            cds.get(featureConfigurationIdentifier, CDMFeatureConfiguration.SCHEMA)
                                .flatMapObservable { featureConfiguration ->
                                    when (featureConfiguration.availability.value) {
                                        // Every country stored in CDS is listed, with no filtering
                                        // by relationship.
                                        CDMAvailabilityStrategy.GENERALLY_AVAILABLE -> {
                                            cds.getAll(CDMCountry.SCHEMA)
                                        }
                                        CDMAvailabilityStrategy.AVAILABLE_BY_COUNTRY -> {
                                            // Scans all feature-country relationships and keeps
                                            // those from this feature that carry an available
                                            // role. Each target country is then resolved, and
                                            // flatMapMaybe drops targets whose country record is
                                            // missing.
                                            cds.getAll(CDMFeatureCountryRelationship.SCHEMA)
                                                .filter { relationship ->
                                                    relationship.refSource == featureId &&
                                                        relationship.relationshipRoles.any { ref ->
                                                            ref.value is CDMAvailableRelationshipRole
                                                        }
                                                }
                                                .flatMapMaybe {
                                                    cds.get(it.refTarget, CDMCountry.SCHEMA)
                                                }
                                        }
                                        // An empty observable becomes an empty list through
                                        // toList, the same value used when no instance exists.
                                        CDMAvailabilityStrategy.UNAVAILABLE,
                                        null -> {
                                            // no available countries
                                            Observable.empty()
                                        }
                                    }
                                }
                                .toList()
                        }
                        .toSingle(listOf())
                }
                .distinctUntilChanged()
                .replay(1)
                .refCount()
            // Caching makes later subscribers share this stream's replayed list instead of
            // rescanning CDS.
            countriesAvailableForFeatures[featureId] = observable
        }
        // distinctUntilChanged compares lists with equals, which depends on order, so the same
        // countries arriving in a different order emit a new list.
        return observable
    }
}
