/*
 * Declares reactive storage for per-check state: a diagnostics-sent flag, a remembered check
 * request id, a test locus keyed by check request, and a data-sharing intro flag keyed by a user
 * and clinic pair. Setters return Completable. Getters return Single for flags and Maybe for
 * values that may be absent.
 */
package com.privario.remotecheck.core.data

import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMOrganisation
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.sabretooth.model.Locus
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

interface RemoteCheckStateDao {

    fun hasDiagnosticsBeenSent(): Single<Boolean>

    fun setNonAshaDeviceContinueCheckRequestId(checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>): Completable

    fun getNonAshaDeviceContinueCheckRequestId(): Maybe<CDMRootIdentifier<CDMRecipientCheckRequest>>

    fun setDataSharingIntroShown(userId: CDMRootIdentifier<CDMIdentifiableEntity>, clinicId: CDMRootIdentifier<CDMOrganisation>, shown: Boolean): Completable

    /**
     * A null locus is accepted, while getTestLocus returns a Maybe that can be empty.
     */
    fun setTestLocus(locus: Locus?, checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>): Completable

    fun setDiagnosticsBeenSent(hasSent: Boolean): Completable

    fun getTestLocus(checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>): Maybe<Locus>

    fun isDataSharingIntroShown(userId: CDMRootIdentifier<CDMIdentifiableEntity>, clinicId: CDMRootIdentifier<CDMOrganisation>): Single<Boolean>
}
