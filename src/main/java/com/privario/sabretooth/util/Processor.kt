/*
 * Helpers that pick a left, right or unilateral value from a record's locus and laterality, and
 * reduce a stream of processor models to the one to display.
 */
package com.privario.sabretooth.util

import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorModel
import com.privario.spapi.SpapiClientRecord

import io.reactivex.Single

val DEFAULT_PROCESSOR_MODEL = ProcessorModel.CP1000

/**
 * Throws NullPointerException when Locus.find matches nothing, so use locusValueOrNull where that
 * can happen.
 */
val SpapiClientRecord.locusValue: Locus get() = locusValueOrNull!!

/**
 * Only reads locusValue for bilateral records, so a unilateral record with an unmatched locus
 * returns unilateral without throwing.
 */
fun <T> SpapiClientRecord.leftRightUnilateral(left: T, right: T, unilateral: T) =
    if (isBilateral) getLocusValue(locusValue, left, right) else unilateral

val SpapiClientRecord.locusValueOrNull: Locus? get() = Locus.find(locus)

fun <T> getLocusValue(locus: Locus, left: T, right: T) = when (locus) {
    Locus.LEFT -> left
    Locus.RIGHT -> right
}

fun <T> getLocusValue(locus: Locus?, left: T, right: T, unilateral: T) = when (locus) {
    Locus.LEFT -> left
    // A null locus gives unilateral.
    Locus.RIGHT -> right
    else -> unilateral
}

/**
 * For example, Bilateral with RIGHT gives right, and any other laterality gives unilateral
 * whatever the locus.
 */
fun <T> getLocusValue(laterality: Laterality, locus: Locus, left: T, right: T, unilateral: T) =
    if (laterality is Laterality.Bilateral) getLocusValue(locus, left, right) else unilateral

/**
 * Returns the [ProcessorModel] to display.
 *
 * If multiple [ProcessorModel]'s are found, returns the model with the greatest index; if none are
 * found, falls back to the default model.
 */
val Single<out Iterable<ProcessorModel>>.singleProcessorModelToDisplay: Single<ProcessorModel>
    get() = map { models ->
        models.maxByOrNull { it.index }.orDefault()
    }

@JvmName("singleProcessorModelToDisplayOf")
fun Single<out Iterable<ProcessorModel>>.getSingleProcessorModelToDisplay() = singleProcessorModelToDisplay
