package com.privario.cdm

/**
 * Markers the generator puts on entities and members; they carry no behaviour.
 */
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
annotation class Consistent

@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
annotation class Export

@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
annotation class SuppressJavaStatic

/**
 * The JSON key a property is written under.
 */
@MustBeDocumented
@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonName(val name: String)

@MustBeDocumented
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class SerialVersionUID(val value: Long)
