/*
 * Keeps remote-check state in memory for the life of the instance, with nothing persisted. Each
 * getter and setter wraps a read or write of one field in an RxJava source, so nothing is read or
 * changed until a subscriber subscribes. The Maybe getters complete empty when the stored value is
 * null or missing, and setting a null test locus deletes its entry.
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

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Has one independent slot per setter/getter pair, and no call order is required between them.
 */
class VirtualRemoteCheckStateDao : RemoteCheckStateDao {
    /**
     * Keyed by the (user, clinic) pair, so the same user has a separate flag for each clinic.
     */
    private val isDataSharingIntroShown
            = mutableMapOf<Pair<CDMRootIdentifier<CDMIdentifiableEntity>, CDMRootIdentifier<CDMOrganisation>>, Boolean>()
    private val hasDiagnosticsBeenSent = AtomicBoolean(false)
    private val nonAshaDeviceContinueCheckRequestId = AtomicReference<CDMRootIdentifier<CDMRecipientCheckRequest>?>()
    private var testLocus = mutableMapOf<CDMRootIdentifier<CDMRecipientCheckRequest>, Locus>()

    /**
     * Maybe.fromCallable completes empty while no id has been set, rather than emitting null.
     */
    override fun getNonAshaDeviceContinueCheckRequestId(): Maybe<CDMRootIdentifier<CDMRecipientCheckRequest>> =
        Maybe.fromCallable { nonAshaDeviceContinueCheckRequestId.get() }

    /**
     * A pair that was never set reads as false, not as an error.
     */
    override fun isDataSharingIntroShown(
        userId: CDMRootIdentifier<out CDMIdentifiableEntity>,
        clinicId: CDMRootIdentifier<out CDMOrganisation>
    ) = Single.fromCallable { isDataSharingIntroShown[userId to clinicId] ?: false }

    override fun setDataSharingIntroShown(
        userId: CDMRootIdentifier<out CDMIdentifiableEntity>,
        clinicId: CDMRootIdentifier<out CDMOrganisation>,
        shown: Boolean
    ): Completable = Completable.fromAction { isDataSharingIntroShown[userId to clinicId] = shown }

    override fun hasDiagnosticsBeenSent(): Single<Boolean> = Single.fromCallable { hasDiagnosticsBeenSent.get() }

    override fun setDiagnosticsBeenSent(hasSent: Boolean): Completable = Completable.fromAction { hasDiagnosticsBeenSent.set(hasSent) }

    override fun setNonAshaDeviceContinueCheckRequestId(checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Completable {
        return Completable.fromAction { nonAshaDeviceContinueCheckRequestId.set(checkRequestId) }
    }

    /**
     * Completes empty for a request id with no stored locus.
     */
    override fun getTestLocus(checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Maybe<Locus> = Maybe.fromCallable { testLocus[checkRequestId] }
    override fun setTestLocus(locus: Locus?, checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>) = Completable.fromAction {
        // The assignment inside let yields Unit, not null, so the elvis branch runs only for a
        // null locus and then removes the entry.
        locus?.let { testLocus[checkRequestId] = it } ?: testLocus.remove(checkRequestId)
    }
}
