/*
 * Presents the current mode as one readable and notifiable attribute that works whether a device
 * offers the version 1 or the version 2 mode attribute. Each operation first asks
 * SpapiClient.chooseCapability to pick between the two capability ids. It then forwards to a newly
 * created ModesCurrentMode1Attr or ModesCurrentMode2Attr. Version 1 values are mapped to Mode2Val
 * by raw id, so callers only ever receive Mode2Val, and the Mode2Val.toV1 extension covers the
 * opposite direction.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.SpapiClient
import com.privario.spapi.attr.ModesCurrentMode1Attr
import com.privario.spapi.attr.ModesCurrentMode2Attr
import com.privario.spapi.attr.NotifiableAttribute
import com.privario.spapi.attr.ReadableAttribute
import com.privario.spapi.attr.SpapiAttribute
import com.privario.spapi.exceptions.CapabilitiesNotSupportedException
import com.privario.spapi.`val`.Mode1Val
import com.privario.spapi.`val`.Mode2Val
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class CombinedModesCurrentModeAttr(private val spapiClient: SpapiClient) : SpapiAttribute(), ReadableAttribute<Mode2Val>, NotifiableAttribute<Mode2Val> {

    companion object {
        /**
         * Reported by getEntityId for this combined attribute. It is distinct from the two
         * per-version ids listed in spapiIds.
         */
        const val ENTITY_ID = 0x0FE765
        // Capability ids of the current mode V1 and V2 attributes
        val spapiIds = listOf(ModesCurrentMode1Attr.ENTITY_ID, ModesCurrentMode2Attr.ENTITY_ID)
    }

    override fun getEntityId(): Int {
        return ENTITY_ID
    }

    override fun enableNotifications(spapiIds: List<Int>): Completable =
            spapiClient.chooseCapability(CombinedModesCurrentModeAttr.spapiIds).flatMapCompletable {
               spapiId -> when (spapiId) {
                               ModesCurrentMode1Attr.ENTITY_ID -> {
                                   ModesCurrentMode1Attr(spapiClient).enableNotifications(spapiIds)
                               }

                               ModesCurrentMode2Attr.ENTITY_ID -> {
                                   ModesCurrentMode2Attr(spapiClient).enableNotifications(spapiIds)
                               }

                               else -> {
                                   throw CapabilitiesNotSupportedException(CombinedModesCurrentModeAttr.spapiIds)
                               }
                           }
           }

    override fun disableNotifications(spapiIds: List<Int>): Completable =
            spapiClient.chooseCapability(CombinedModesCurrentModeAttr.spapiIds).flatMapCompletable {
                spapiId -> when (spapiId) {
                                ModesCurrentMode1Attr.ENTITY_ID -> {
                                    ModesCurrentMode1Attr(spapiClient).disableNotifications(spapiIds)
                                }

                                ModesCurrentMode2Attr.ENTITY_ID -> {
                                    ModesCurrentMode2Attr(spapiClient).disableNotifications(spapiIds)
                                }

                                else -> {
                                    throw CapabilitiesNotSupportedException(CombinedModesCurrentModeAttr.spapiIds)
                                }
                            }
            }

    override fun notifications(): Observable<Mode2Val> =
            spapiClient.chooseCapability(spapiIds)
                .flatMapObservable { spapiId ->
                    when(spapiId) {
                        ModesCurrentMode1Attr.ENTITY_ID -> {
                            // Each V1 notification is converted to Mode2Val as it arrives, while
                            // V2 notifications pass through as they are.
                            ModesCurrentMode1Attr(spapiClient).notifications().map { toV2(it) }
                        }

                        ModesCurrentMode2Attr.ENTITY_ID -> {
                            ModesCurrentMode2Attr(spapiClient).notifications()
                        }

                        else -> {
                            throw CapabilitiesNotSupportedException(spapiIds)
                        }
                    }
                }

    override fun read(): Single<Mode2Val> =
            spapiClient.chooseCapability(spapiIds)
                .flatMap { spapiId ->
                    when(spapiId) {
                        ModesCurrentMode1Attr.ENTITY_ID -> {
                            // Read follows the same selection. The single V1 value is converted
                            // before it is emitted, so both branches yield Single<Mode2Val>.
                            ModesCurrentMode1Attr(spapiClient).read().map { toV2(it) }
                        }

                        ModesCurrentMode2Attr.ENTITY_ID -> {
                            ModesCurrentMode2Attr(spapiClient).read()
                        }

                        else -> {
                            throw CapabilitiesNotSupportedException(spapiIds)
                        }
                    }
                }

    private fun toV2(mode1: Mode1Val) : Mode2Val {
        // The V1 raw id is looked up unchanged in Mode2Val, and Mode2Val.fromId decides the
        // resulting mode.
        return Mode2Val.fromId(mode1.rawId.toInt())
    }
}

/**
 * Converts a [Mode2Val] to a [Mode1Val]
 */
fun Mode2Val.toV1(): Mode1Val {
    // SPAPI Mode1 attribute doesn't support MAP_TUNING
    // If its a Map Tuning or unsupported mode, we return NORMAL instead
    val id = if (`is`(Mode2Val.Enum.MAP_TUNING) || `is`(Mode2Val.Enum.UNSUPPORTED_VALUE)) {
        // V1 cannot express these two modes, so both fall back to the NORMAL id. For example,
        // MAP_TUNING becomes Mode1Val NORMAL, while any other mode is looked up in Mode1Val by its
        // unchanged raw id.
        Mode1Val.Enum.NORMAL.id.toInt()
    } else {
        rawId.toInt()
    }
    return Mode1Val.fromId(id)
}
