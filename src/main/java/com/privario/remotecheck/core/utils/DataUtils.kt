/*
 * Saves and restores activity navigation state in Android Bundles: identifiers are stored as their
 * raw strings and rebuilt as CDM root or owned identifiers, locales as language and country
 * strings, and loci as enum ordinals. putActivityInfo and getActivityInfo share keys, but the
 * final-activity flag is written separately through putIsFinalActivity, so a restored ActivityInfo
 * gets false for it unless that call was also made. Other helpers classify activity types and task
 * requests, decide whether a Check is complete, mark the final activity in a list and compute a
 * sample standard deviation.
 */
package com.privario.remotecheck.core.utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.privario.cdm.CDMAidedAudiogramTaskRequest
import com.privario.cdm.CDMDigitTripletTestTaskRequest
import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMOwnedEntity
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.cdm.CDMReferenceToOwnedEntity
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecare.core.R
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.ActivityItem
import com.privario.remotecheck.core.model.ActivityStatus
import com.privario.remotecheck.core.model.ActivityType
import com.privario.sabretooth.model.Locus
import java.util.Locale
import kotlin.math.pow
import kotlin.math.sqrt

const val KEY_ACTIVITY_INFO_CHECK_ID = "ACTIVITY_INFO_CHECK_ID"
private const val KEY_ACTIVITY_INFO_TASK_ID = "ACTIVITY_INFO_TASK_ID"
private const val KEY_ACTIVITY_INFO_OWNED_TASK_ID = "ACTIVITY_INFO_OWNED_TASK_ID"

const val KEY_ACTIVITY_INFO_INDEX = "ACTIVITY_INFO_INDEX"
private const val KEY_ACTIVITY_IS_FINAL = "ACTIVITY_IS_FINAL"

/**
 * Extension for [Fragment] to return the non-null reference of arguments [Bundle]
 * @param capacityIfCreated the capacity of [Bundle] if it is created, 0 by default
 */
fun Fragment.ensureArguments(capacityIfCreated: Int = 0): Bundle {
    // Attaching the newly created Bundle makes later puts persist in the fragment's arguments
    // instead of going into a throwaway object.
    return arguments ?: Bundle(capacityIfCreated).also { arguments = it }
}

fun <T : CDMOwnedEntity> Bundle.getOwnedIdentifier(key: String): CDMOwnedIdentifier<T>? = getString(key)?.toCdmOwnedIdentifier()

fun CDMOwnedIdentifier<*>.getFullyQualifiedIdString(): String {
    return value.rawString
}

fun Bundle.putOwnedIdentifier(key: String, id: CDMOwnedIdentifier<*>) {
    putString(key, id.getFullyQualifiedIdString())
}

fun <T : CDMOwnedEntity> String.toCdmOwnedIdentifier(): CDMOwnedIdentifier<T> {
    return CDMOwnedIdentifier<T>(
        CDMReferenceToOwnedEntity(
            this
        )
    )
}

fun <T : CDMIdentifiableEntity> Bundle.getIdentifier(key: String): CDMRootIdentifier<T>? =
    getString(key)?.toCdmRootIdentifier()

fun <T : CDMIdentifiableEntity> String.toCdmRootIdentifier(): CDMRootIdentifier<T> =
    CDMRootIdentifier(this)

fun CDMRootIdentifier<*>.asString(): String = this.value.rawString

private const val KEY_LOCALE_LANGUAGE = "LOCALE_LANGUAGE"
private const val KEY_LOCALE_COUNTRY = "LOCALE_COUNTRY"

fun Bundle.putLocale(locale: Locale): Bundle = apply {
    putString(KEY_LOCALE_LANGUAGE, locale.language)
    putString(KEY_LOCALE_COUNTRY, locale.country)
}

/**
 * Both keys must have been written by putLocale, because a missing one throws through the !!.
 */
fun Bundle.getLocale(): Locale = Locale(
    getString(KEY_LOCALE_LANGUAGE)!!,
    getString(KEY_LOCALE_COUNTRY)!!
)

private const val KEY_TESTED_LOCUS = "TESTED_LOCUS"

fun Bundle.putTestedLocus(locus: Locus): Bundle = apply {
    putInt(KEY_TESTED_LOCUS, locus.ordinal)
}

/**
 * A missing key reads as 0 and yields the first Locus, and reordering the enum would decode stored
 * values as different loci.
 */
fun Bundle.getTestedLocus(): Locus = Locus.values()[getInt(KEY_TESTED_LOCUS)]

private const val KEY_TESTED_LOCI = "TESTED_LOCI"

fun Bundle.putLoci(loci: List<Locus>): Bundle = apply {
    putIntArray(KEY_TESTED_LOCI, loci.map { it.ordinal }.toIntArray())
}

fun Bundle.getLoci(): List<Locus> {
    val locusValues = Locus.values()
    // A missing array gives an empty list, while an ordinal outside the enum's range throws
    // ArrayIndexOutOfBoundsException.
    return getIntArray(KEY_TESTED_LOCI)?.map { locusValues[it] } ?: emptyList()
}

fun Bundle.putIdentifier(key: String, id: CDMRootIdentifier<*>) = apply {
    putString(key, id.asString())
}

fun Bundle.putIndex(index: Int) = apply {
    putInt(KEY_ACTIVITY_INFO_INDEX, index)
}

/**
 * A missing key returns 0, so an unset index cannot be told apart from the first one.
 */
fun Bundle.getIndex(): Int = getInt(KEY_ACTIVITY_INFO_INDEX)

fun Bundle.putIsFinalActivity(isFinalActivity: Boolean) = apply {
    putBoolean(KEY_ACTIVITY_IS_FINAL, isFinalActivity)
}

fun Bundle.getIsFinalActivity(): Boolean = getBoolean(KEY_ACTIVITY_IS_FINAL)

fun Bundle.putActivityInfo(info: ActivityInfo) = apply {
    info.run {
        putIdentifier(KEY_ACTIVITY_INFO_CHECK_ID, checkId)
        putIdentifier(KEY_ACTIVITY_INFO_TASK_ID, taskId)
        putOwnedIdentifier(KEY_ACTIVITY_INFO_OWNED_TASK_ID, ownedTaskId)
        // isFinalActivity is not stored here
    }
}

/**
 * The three identifiers must have been stored by putActivityInfo or the !! reads throw, while the
 * final flag falls back to false when putIsFinalActivity was never called.
 */
fun Bundle.getActivityInfo(): ActivityInfo {
    return ActivityInfo(
        checkId = getIdentifier(KEY_ACTIVITY_INFO_CHECK_ID)!!,
        taskId = getIdentifier(KEY_ACTIVITY_INFO_TASK_ID)!!,
        ownedTaskId = getOwnedIdentifier(KEY_ACTIVITY_INFO_OWNED_TASK_ID)!!,
        isFinalActivity = getIsFinalActivity()
    )
}

/**
 * Returns string resource ids with one id per kind of test, so two audiogram requests and one
 * digit-triplet request give two ids.
 */
fun List<CDMRecipientTaskRequest>.getAshaRequiringActivitiesNames() =
    this.asSequence().filter {
        it.isAshaRequired()
    }.mapNotNull {
        when (it) {
            is CDMAidedAudiogramTaskRequest -> R.string.remote_check_asha_requiring_audiogram
            is CDMDigitTripletTestTaskRequest -> R.string.remote_check_asha_requiring_speech_in_noise
            // other tests aren't ASHA requiring
            else -> null
        }
    }.distinct().toList().toIntArray()

fun CDMRecipientTaskRequest.isAshaRequired(): Boolean =
    this is CDMAidedAudiogramTaskRequest || this is CDMDigitTripletTestTaskRequest

fun ActivityType.isAshaRequired(): Boolean =
    this == ActivityType.AUDIOGRAM || this == ActivityType.SPEECH_IN_NOISE

/**
 * An empty list, or one where every item is skipped, counts as completed because all on an empty
 * sequence returns true.
 */
fun List<ActivityItem>.isCompleted(): Boolean =
    asSequence().filter {
        // skipped activities do not count against a completed Check
        it.status != ActivityStatus.SKIPPED
    }.all {
        // all non-skipped activities must be completed for the Check to be completed
        it.status == ActivityStatus.COMPLETED
    }

fun ActivityType.isSoundProcessorRequired(): Boolean =
    this == ActivityType.AUDIOGRAM ||
            this == ActivityType.SPEECH_IN_NOISE ||
            this == ActivityType.IMPLANT_CHECK

/**
 * requireArguments throws IllegalStateException when the fragment has no arguments, and a missing
 * key reads as false.
 */
fun Fragment.isFinalActivity() =
    requireArguments().getBoolean(KEY_ACTIVITY_IS_FINAL)

/**
 * A list with no items is left untouched.
 */
fun MutableList<ActivityItem>.setLastItemIsFinal(setIsFinal: Boolean) {
    if (isNotEmpty()) {
        // in the odd case that only skipped activities are included, mark the last item as final

        // otherwise the last non-skipped activity is the final one
        val lastNonSkippedIndex = listIterator(size).run {
            // listIterator(size) starts after the last element, so each previous() steps backward
            // and nextIndex() then equals the index of the element just returned. For example,
            // with [COMPLETED, SKIPPED, SKIPPED] the walk passes two skipped items and stops at
            // index 0.
            var lastNotSkippedIndex = -1

            while (hasPrevious()) {
                if (previous().status != ActivityStatus.SKIPPED) {
                    lastNotSkippedIndex = nextIndex()
                    break
                }
            }

            lastNotSkippedIndex
        }
            .takeIf { it >= 0 }
            ?: (size - 1)

        // replace the item with a copy carrying the updated final flag
        add(
            lastNonSkippedIndex,
            removeAt(lastNonSkippedIndex).let {
                // Only this one item's flag is changed, and any other item keeps whatever final
                // flag it already had.
                it.copy(
                    info = it.info.copy(
                        isFinalActivity = setIsFinal
                    )
                )
            }
        )
    }
}

/**
 * Divides by size - 1, which gives the sample deviation. For [2.0, 4.0] the average is 3, the
 * squared deviations sum to 2, and sqrt(2 / 1) ≈ 1.414, while a single element gives 0 / 0 = NaN.
 */
fun List<Double>.sampledStandardDeviation(): Double {
    val average = average()
    val sumOfExpressions = sumOf { (it - average).pow(2) }

    return sqrt(sumOfExpressions / (size - 1))
}

/**
 * Counts entries, not distinct loci, so a list holding the same locus twice still counts as
 * bilateral.
 */
fun List<Locus>.isBilateral() = size == 2

fun List<Locus>.isUnitateral() = size == 1
