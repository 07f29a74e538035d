/*
 * Implements DataSyncDao on top of the Cds instance, whose absence makes every Maybe here complete
 * empty and the setter complete without writing. Consent is read and written through the settings
 * extension functions. Sync state comes from the root person's clinical data sync setting
 * document. The observable variant re-runs that check after each lastReplication emission.
 */
package com.privario.cds.dao

import com.privario.cds.Cds
import com.privario.cds.getRootPersonId
import com.privario.cds.settings.DataSyncConsentResult
import com.privario.cds.settings.getDataSyncConsent
import com.privario.cds.settings.setDataSyncConsent
import com.privario.cdm.CDMClinicalDataSyncSetting
import com.privario.cdm.CDMDocumentState
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cdm.value
import com.privario.sabretooth.data.DataSyncDao
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

class CdsDataSyncDao(private val cds: Cds) : DataSyncDao {

    /**
     * Any result other than DataSyncConsentResult.Consent counts as false, so a value is emitted
     * whenever an instance exists.
     */
    override val dataSyncEnabled: Maybe<Boolean>
        get() = cds.maybeInstance().flatMapSingleElement { instance ->
            instance.getDataSyncConsent().map { result ->
                (result as? DataSyncConsentResult.Consent)?.given ?: false
            }
        }

    /**
     * Empty when there is no root person or no setting document; a null documentState counts as
     * synchronized.
     */
    override val dataSyncSettingSynchronized: Maybe<Boolean>
        get() = cds.maybeInstance().flatMap { instance ->
            instance.getRootPersonId()
                // Nothing to check until a root person exists
                .filter { it != CDMRootIdentifier.zero }
                .flatMap { rootId ->
                    instance.get(CDMOwnedIdentifier(rootId, CDMStaticIdentifiers.Singletons.SETTING_CLINICAL_DATA_SYNC), CDMClinicalDataSyncSetting.SCHEMA)
                }.map { setting ->
                    // A setting still in the REQUESTED state has not been synchronized yet
                    setting.documentState?.value != CDMDocumentState.REQUESTED
                }
        }

    override fun observeDataSyncSettingSyncState(): Observable<Boolean> {
        return cds.maybeInstance()
            .flatMapObservable { instance -> instance.lastReplication }
            .flatMapMaybe { dataSyncSettingSynchronized }
    }

    override fun setDataSyncEnabled(enabled: Boolean): Completable {
        return cds.maybeInstance()
            .flatMapCompletable { instance -> instance.setDataSyncConsent(enabled) }
    }

}
