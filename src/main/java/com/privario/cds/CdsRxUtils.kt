/*
 * Rx helpers that let one failed item be recorded without ending the stream, then fail the whole
 * stream once it finishes. emptyOnError turns an error into an empty Maybe and stores it in a
 * CompositeException. The checkErrors variants throw that same instance when the stream ends with
 * success, so both sides must be handed one shared collector.
 */
package com.privario.cds

import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMIdentifier
import com.privario.cdm.CDMSchemaFor

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

fun Completable.checkErrors(error: CompositeException) = doOnComplete { if (error.hasErrors()) throw error }
/**
 * An empty completion also reaches this check, because throwable is null then too, so an empty
 * Maybe still fails when errors were collected.
 */
fun <T> Maybe<T>.checkErrors(error: CompositeException) = doOnEvent { _, throwable -> if (throwable == null && error.hasErrors()) throw error }
fun <T> Observable<T>.checkErrors(error: CompositeException) = doOnComplete { if (error.hasErrors()) throw error }
fun <T> Single<T>.checkErrors(error: CompositeException) = doOnSuccess { if (error.hasErrors()) throw error }

/**
 * The predicate returns true, so every error is swallowed and recorded.
 */
fun <T> Maybe<T>.emptyOnError(compositeException: CompositeException) = onErrorComplete {
  compositeException.add(it)
  true
}

fun <T: CDMIdentifiableEntity> CdsInstance.getOrError(identifier: CDMIdentifier<out CDMIdentifiableEntity>, schema: CDMSchemaFor<out T>) =
    this.get(identifier, schema)
        .switchIfEmpty(Maybe.error { DocumentResolutionError(identifier, schema.`class`) } )
