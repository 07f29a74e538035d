/*
 * Streams account flags and data-sharing consent from the Cds store, reloading whenever Cds
 * reports a change or a local consent update fires. One shared trigger drives both pipelines. Each
 * reload starts a fresh query and drops any query still in flight. When no Cds instance is
 * available, a reload emits Option.Empty. changeConsentStatus saves through Cds and then fires the
 * local trigger so that observers reload.
 */
package com.privario.nucleussmart.core.data

import com.privario.cdm.CDMConsentStatus
import com.privario.cdm.CDMOrganisation
import com.privario.cdm.CDMRootIdentifier
import com.privario.cds.Cds
import com.privario.cds.account.AtlasAccountDao
import com.privario.cds.dataChanged
import com.privario.cds.getDataSharingStatus
import com.privario.cds.getPersonOrganisationRelationships
import com.privario.cds.isAccountMinor
import com.privario.sabretooth.model.DataSharingConsentInformation
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.getDataSharingConsent
import com.privario.sabretooth.util.toNullable
import com.privario.sabretooth.util.toOption
import com.privario.sabretooth.util.updateDataSharingConsent
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlin.Pair
import kotlin.Unit

internal class CdsPrivacySettingsDao(
    private val cds: Cds,
    atlasAccountDao: AtlasAccountDao,
    frameworkDependency: FrameworkDependency
) : PrivacySettingsDao {
    /**
     * Seeded with Unit so the first subscriber loads at once, without waiting for a change event.
     */
    private val dataChangedLocallyTrigger: BehaviorSubject<Unit> = BehaviorSubject.createDefault(Unit)
    /**
     * Merges local and Cds change events and moves the work below onto the io scheduler.
     */
    private val refreshDataTrigger: Observable<Unit> = dataChangedLocallyTrigger
        .mergeWith(cds.dataChanged)
        .observeOn(Schedulers.io())

    // Pair of (is minor, is carer)
    private val accountInfo: Observable<Option<Pair<Boolean, Boolean>>> = refreshDataTrigger
        .switchMapSingle { cds.maybeInstance()
            .flatMap { cds ->
                cds.isAccountMinor(frameworkDependency)
                    .flatMap { isMinor -> atlasAccountDao.getUserAccountInformation().map { it.isCarer }.map { isMinor to it } }
                    .map { it.toOption() }
            }
            .toSingle(Option.Empty)
        }
        .distinctUntilChanged()
        .replay(1)
        .refCount()

    /**
     * replay(1).refCount() shares one upstream among all subscribers and gives late subscribers
     * the last value. distinctUntilChanged drops reloads that produce equal data.
     */
    override val observeConsentInformation: Observable<Option<List<DataSharingConsentInformation>>> =
        refreshDataTrigger
            .observeOn(Schedulers.io())
            .switchMapSingle {
                // If maybeInstance completes empty, toSingle emits Option.Empty instead of an
                // error.
                cds.maybeInstance()
                    .flatMap { cds -> cds.getDataSharingStatus().map { it.toOption() } }
                    .toSingle(Option.Empty)
            }
            .distinctUntilChanged()
            .replay(1)
            .refCount()

    /**
     * Splits the cached pair. For example, an Option holding (true, false) gives true here and
     * false in carerOptions.
     */
    private val accountMinorOptions = accountInfo
        .map { it.toNullable()?.first.toOption() }

    private val carerOptions = accountInfo
        .map { it.toNullable()?.second.toOption() }

    override fun isAccountMinor() = accountMinorOptions

    override fun isCarer() = carerOptions

    /**
     * Loads the organisation, collects its person-organisation relationships, picks the consent
     * record and saves its relationship with the new status. If any step yields nothing, the
     * completable finishes without saving.
     */
    override fun changeConsentStatus(clinicId: CDMRootIdentifier<out CDMOrganisation>, status: CDMConsentStatus): Completable {
        return cds
            .maybeInstance()
            .flatMapCompletable { cds ->
                cds.get(clinicId, CDMOrganisation.SCHEMA)
                    .flatMap { org ->
                        cds
                            .getPersonOrganisationRelationships(clinicId)
                            .toList()
                            .flatMapMaybe { relationships ->
                                relationships
                                    .getDataSharingConsent(org, cds.auditData())
                                    ?.let { Maybe.just(it) }
                                    ?: Maybe.empty()
                            }
                    }
                    .flatMapCompletable {
                        // The doFinally after this save fires the local trigger on success, error
                        // or disposal, so observers reload even after a failed save.
                        cds.save(
                            it.relationship.updateDataSharingConsent(status, cds.auditData())
                        )
                    }
                    .doFinally { dataChangedLocallyTrigger.onNext(Unit) }
            }
    }
}
