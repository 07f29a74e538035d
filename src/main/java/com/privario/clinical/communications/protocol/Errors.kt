package com.privario.clinical.communications.protocol

import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.CLASS
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * An annotation to specify all the possible errors that can be returned by the annotated class.
 *
 * @property type The list of errors.
 */
@Retention(RUNTIME)
@Target(CLASS)
annotation class Errors(val type: Array<ErrorIdentifiers>)
