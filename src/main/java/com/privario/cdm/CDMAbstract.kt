/*
 * Marker annotation for properties and constructor parameters; it exists only in source and is
 * included in generated documentation.
 */
package com.privario.cdm

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented

@MustBeDocumented
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class CDMAbstract
