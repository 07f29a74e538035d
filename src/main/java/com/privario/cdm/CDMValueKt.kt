/*
 * Helpers for the two result wrappers, CDMEnumValue and CDMValue. For each wrapper, reduce is the
 * single branching point, and the value and unrecognised accessors are built on it. map is built
 * on flatMap. flatMap skips f for unrecognised input and returns that input itself, so a chain of
 * steps stops at the first failure and keeps that failure's entity and cause. asCDMValue and
 * asCDMEnumValue wrap a plain value in the recognised case.
 */
package com.privario.cdm

fun <T : Any, R : Any> CDMEnumValue<T>.map(f: (T) -> R): CDMEnumValue<R> =
    flatMap { RecognisedEnum(f(it)) }

/**
 * An unrecognised value is returned as it is, so f never runs.
 */
fun <T : Any, R : Any> CDMEnumValue<T>.flatMap(f: (T) -> CDMEnumValue<R>): CDMEnumValue<R> =
    when (this) {
        is RecognisedEnum -> f(value)
        is UnrecognisedEnum -> this
    }

val <T : Any> CDMEnumValue<T>.value: T? get() = reduce(onUnrecognised = { _ -> null }, onValue = { it })

val <T : Any> CDMEnumValue<T>.unrecognised: CDMUnrecognisedEnum?
    get() = reduce(onUnrecognised = { it }, onValue = { _ -> null })

fun <T : Any, R> CDMEnumValue<T>.reduce(
    onUnrecognised: (CDMUnrecognisedEnum) -> R,
    onValue: (T) -> R
): R = when (this) {
    is RecognisedEnum -> onValue(value)
    is UnrecognisedEnum -> onUnrecognised(unrecognised)
}

val <T : CDMToJsonPrimitive> T.asCDMValue: CDMEnumValue<T>
    get() = RecognisedEnum(this)

val <T : Any> T.asCDMEnumValue: CDMEnumValue<T>
    get() = RecognisedEnum(this)

val <T : Any> CDMValue<T>.unrecognised: CDMUnrecognisedEntity?
    get() = reduce(onUnrecognised = { u, _ -> u }, onValue = { _ -> null })

/**
 * Gives only the cause, while unrecognised gives only the raw entity; both are null when
 * recognised.
 */
val <T : Any> CDMValue<T>.unrecognisedCause: UnrecognisedValueCause?
    get() = reduce(onUnrecognised = { _, c -> c }, onValue = { _ -> null })

val <T : Any> CDMValue<T>.value: T? get() = reduce(onUnrecognised = { _, _ -> null }, onValue = { it })

fun <T : Any, R : Any> CDMValue<T>.map(f: (T) -> R): CDMValue<R> = flatMap { Recognised(f(it)) }

fun <T : Any, R : Any> CDMValue<T>.flatMap(f: (T) -> CDMValue<R>): CDMValue<R> =
    when (this) {
        is Recognised -> f(value)
        is Unrecognised -> this
    }

fun <T : Any, R> CDMValue<T>.reduce(
    onUnrecognised: (CDMUnrecognisedEntity, UnrecognisedValueCause) -> R,
    onValue: (T) -> R
): R = when (this) {
    is Recognised -> onValue(value)
    is Unrecognised -> onUnrecognised(unrecognised, cause)
}

@Suppress("unused")
val <T : CDMToJson> T.asCDMValue: CDMValue<T>
    get() = Recognised(this)

/**
 * Joins schema, class and version with dots.
 */
internal fun CDMSchema.show(): String = "$schema.${`class`}.$version"
