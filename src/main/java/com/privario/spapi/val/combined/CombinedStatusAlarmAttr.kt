/*
 * Exposes the status alarm as one readable and notifiable attribute for devices that offer either
 * version 2 or version 1. Each operation first asks the client to pick one capability id. It then
 * builds a fresh attribute object for that version on the same client and delegates to it. Version
 * 1 values are converted, so read and notifications yield StatusAlarm2Val for both versions. A
 * picked id other than the two known ones throws CapabilitiesNotSupportedException inside the
 * flatMap lambda, which RxJava delivers as a stream error.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.SpapiClient
import com.privario.spapi.attr.NotifiableAttribute
import com.privario.spapi.attr.ReadableAttribute
import com.privario.spapi.attr.SpapiAttribute
import com.privario.spapi.attr.StatusAlarm1Attr
import com.privario.spapi.attr.StatusAlarm2Attr
import com.privario.spapi.exceptions.CapabilitiesNotSupportedException
import com.privario.spapi.`val`.StatusAlarm1Val
import com.privario.spapi.`val`.StatusAlarm2Val

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class CombinedStatusAlarmAttr(private val spapiClient: SpapiClient) : SpapiAttribute(),
    ReadableAttribute<StatusAlarm2Val>, NotifiableAttribute<StatusAlarm2Val> {

    // Status alarm version 2 first, version 1 as fallback
    private val spapiIds = listOf(
        StatusAlarm2Attr.ENTITY_ID,
        StatusAlarm1Attr.ENTITY_ID
    )

    /**
     * The spapiIds parameter hides the class field, so the capability is picked from the caller's
     * list, and that same list is handed on to the chosen version's attribute.
     */
    override fun disableNotifications(spapiIds: List<Int>): Completable =
        spapiClient
            .chooseCapability(spapiIds)
            .flatMapCompletable { spapiId ->
                when (spapiId) {
                    StatusAlarm2Attr.ENTITY_ID -> {
                        StatusAlarm2Attr(spapiClient).disableNotifications(spapiIds)
                    }
                    StatusAlarm1Attr.ENTITY_ID -> {
                        StatusAlarm1Attr(spapiClient).disableNotifications(spapiIds)
                    }
                    else -> throw CapabilitiesNotSupportedException(spapiIds)
                }
            }

    /**
     * Same selection as disableNotifications; nothing here limits the caller's list to the two
     * status alarm ids, so any other pick fails with CapabilitiesNotSupportedException.
     */
    override fun enableNotifications(spapiIds: List<Int>): Completable =
        spapiClient
            .chooseCapability(spapiIds)
            .flatMapCompletable { spapiId ->
                when (spapiId) {
                    StatusAlarm2Attr.ENTITY_ID -> {
                        StatusAlarm2Attr(spapiClient).enableNotifications(spapiIds)
                    }
                    StatusAlarm1Attr.ENTITY_ID -> {
                        StatusAlarm1Attr(spapiClient).enableNotifications(spapiIds)
                    }
                    else -> throw CapabilitiesNotSupportedException(spapiIds)
                }
            }

    /**
     * Reports this combined attribute's own id, not the id of whichever version gets picked.
     */
    override fun getEntityId(): Int = ENTITY_ID

    override fun notifications(): Observable<StatusAlarm2Val> =
        spapiClient
            .chooseCapability(spapiIds)
            .flatMapObservable { spapiId ->
                when (spapiId) {
                    StatusAlarm2Attr.ENTITY_ID -> {
                        StatusAlarm2Attr(spapiClient).notifications()
                    }
                    StatusAlarm1Attr.ENTITY_ID -> {
                        // Each version 1 notification is mapped to the version 2 type, so both
                        // branches emit the same element type.
                        StatusAlarm1Attr(spapiClient)
                                .notifications()
                                .map(StatusAlarm1Val::toStatusAlarm2Val)
                    }
                    else -> throw CapabilitiesNotSupportedException(spapiIds)
                }
            }

    override fun read(): Single<StatusAlarm2Val> =
        spapiClient
            .chooseCapability(spapiIds)
            .flatMap { spapiId ->
                when (spapiId) {
                    StatusAlarm2Attr.ENTITY_ID -> {
                        StatusAlarm2Attr(spapiClient).read()
                    }
                    StatusAlarm1Attr.ENTITY_ID -> {
                        StatusAlarm1Attr(spapiClient)
                                .read()
                                .map(StatusAlarm1Val::toStatusAlarm2Val)
                    }
                    else -> throw CapabilitiesNotSupportedException(spapiIds)
                }
            }

    companion object {
        const val ENTITY_ID: Int = 1017722
    }

}
