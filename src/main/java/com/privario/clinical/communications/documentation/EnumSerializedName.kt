package com.privario.clinical.communications.documentation

import kotlin.annotation.AnnotationTarget

/**
 * Gives an alternative string representation for enum and data class definitions.
 */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.CLASS, AnnotationTarget.TYPEALIAS)
@Retention(AnnotationRetention.RUNTIME)
annotation class EnumSerializedName(val name: String)
