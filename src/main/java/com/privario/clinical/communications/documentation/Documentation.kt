/*
 * Runtime-visible annotation that attaches a description to properties, classes or type aliases,
 * with an optional schema-omission flag.
 */
package com.privario.clinical.communications.documentation

import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.PROPERTY,
    AnnotationTarget.CLASS,
    AnnotationTarget.TYPEALIAS)
annotation class Documentation(val description: String, val ignoreInSchema: Boolean = false)
