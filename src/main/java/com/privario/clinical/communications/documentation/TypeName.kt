package com.privario.clinical.communications.documentation

/**
 * Specifies the type name to use instead of the actual name of the data class
 */
@Target(
        AnnotationTarget.PROPERTY,
        AnnotationTarget.CLASS,
        AnnotationTarget.PROPERTY,
        AnnotationTarget.TYPEALIAS)
@Retention(AnnotationRetention.RUNTIME)
annotation class TypeName(val typeName: String)
