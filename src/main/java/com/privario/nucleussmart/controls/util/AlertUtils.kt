/*
 * Derives, from the connectors' alarm list stream, whether the current alarms block dismissal and
 * which lists should be shown. Laterality is read fresh on every emission, so it must be set
 * before alarms emit. alarmsToShow drops lists with nothing to show and pairs the rest with that
 * laterality. anyToShow builds on isNonDismissible.
 */
package com.privario.nucleussmart.controls.util

import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.AlarmType
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import io.reactivex.Observable
import kotlin.Pair

fun SpapiConnectors.alarmsIsNonDismissible(): Observable<Boolean> =
    alarms.map { it.isNonDismissible(laterality.value!!) }

fun SpapiConnectors.alarmsToShow(): Observable<Pair<List<AlarmItem>, Laterality>> =
    alarms.filter { it.anyToShow(laterality.value!!) }
            .map { it to laterality.value!! }

/**
 * An empty list gives false for either laterality.
 */
fun List<AlarmItem>.anyToShow(laterality: Laterality): Boolean =
    isNonDismissible(laterality) || any { !it.handled }

fun List<AlarmItem>.isNonDismissible(laterality: Laterality): Boolean {
    // Bilateral example: a single non-dismissible alarm at LEFT that is not in the both-sides set
    // gives false, and adding one at RIGHT gives true. Unilateral needs just one such alarm.
    return when (laterality) {
        is Laterality.Unilateral -> any { it.type in AlarmType.NON_DISMISSIBLE_ALARMS }
        // Bilateral: an alarm blocking both sides, or non-dismissible alarms on the left and the right
        else -> filter { it.type in AlarmType.NON_DISMISSIBLE_ALARMS }
            .map { it.locus }
            .let { loki ->
                any { alarm -> alarm.type in AlarmType.NON_DISMISSIBLE_ALARMS_BOTH_SIDES } ||
                        Locus.LEFT in loki && Locus.RIGHT in loki
            }
    }
}
