/*
 * Handles backlink audio state notifications through whichever of two capability ids the client
 * chooses. For 386 it delegates to a version 2 attribute, and for 385 to a version 1 attribute.
 * Each call asks spapiClient.chooseCapability again and builds a fresh per-version attribute, so
 * nothing is kept between calls. Version 1 values are converted to version 2, so subscribers
 * always receive BacklinkAudioState2Val.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.SpapiClient
import com.privario.spapi.attr.BacklinkAudioBacklinkAudioState1Attr
import com.privario.spapi.attr.BacklinkAudioBacklinkAudioState2Attr
import com.privario.spapi.attr.NotifiableAttribute
import com.privario.spapi.attr.SpapiAttribute
import com.privario.spapi.exceptions.CapabilitiesNotSupportedException
import com.privario.spapi.`val`.BacklinkAudioState1Val
import com.privario.spapi.`val`.BacklinkAudioState2Val
import io.reactivex.Completable
import io.reactivex.Observable

class CombinedBacklinkAudioStateAttr(private val spapiClient: SpapiClient) : SpapiAttribute(), NotifiableAttribute<BacklinkAudioState2Val> {

    companion object {
        const val ENTITY_ID = 0xf0181
        /**
         * These are the two candidate ids offered to chooseCapability; the when branches below
         * handle exactly these values and throw for any other.
         */
        val spapiIds = listOf(386, 385)
    }

    override fun getEntityId(): Int {
        return ENTITY_ID
    }

    override fun enableNotifications(spapiIds: List<Int>): Completable {
        // The parameter spapiIds shadows the companion list, so the companion is named explicitly
        // here, while the parameter goes unchanged to the delegate.
        return spapiClient.chooseCapability(CombinedBacklinkAudioStateAttr.spapiIds).flatMapCompletable { spapiId ->
            when (spapiId) {
                386 -> {
                    BacklinkAudioBacklinkAudioState2Attr(spapiClient).enableNotifications(spapiIds)
                }
                385 -> {
                    BacklinkAudioBacklinkAudioState1Attr(spapiClient).enableNotifications(spapiIds)
                }
                else -> {
                    // Throwing inside the flatMapCompletable mapper surfaces as an error of the
                    // returned Completable rather than escaping this call.
                    throw CapabilitiesNotSupportedException(CombinedBacklinkAudioStateAttr.spapiIds)
                }
            }
        }
    }

    override fun disableNotifications(spapiIds: List<Int>): Completable {
        return spapiClient.chooseCapability(CombinedBacklinkAudioStateAttr.spapiIds).flatMapCompletable { spapiId ->
            when (spapiId) {
                386 -> {
                    BacklinkAudioBacklinkAudioState2Attr(spapiClient).disableNotifications(spapiIds)
                }
                385 -> {
                    BacklinkAudioBacklinkAudioState1Attr(spapiClient).disableNotifications(spapiIds)
                }
                else -> {
                    throw CapabilitiesNotSupportedException(CombinedBacklinkAudioStateAttr.spapiIds)
                }
            }
        }
    }

    override fun notifications(): Observable<BacklinkAudioState2Val> {
        return spapiClient.chooseCapability(spapiIds).flatMapObservable { spapiId ->
            when (spapiId) {
                386 -> BacklinkAudioBacklinkAudioState2Attr(spapiClient).notifications()
                // Version 1 values go through toV2, so both branches emit the same element type.
                385 -> BacklinkAudioBacklinkAudioState1Attr(spapiClient).notifications().map { it.toV2() }
                else -> throw CapabilitiesNotSupportedException(spapiIds)
            }
        }
    }

    /**
     * Maps by numeric id: rawId is turned into an Int and looked up with
     * BacklinkAudioState2Val.fromId, so a version 1 value becomes the version 2 value with the
     * same number.
     */
    private fun BacklinkAudioState1Val.toV2(): BacklinkAudioState2Val = BacklinkAudioState2Val.fromId(rawId.toInt())
}
