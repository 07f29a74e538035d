package com.privario.cdm

/**
 * Marks a class as a draft CDM type.
 */
@MustBeDocumented
@Target(AnnotationTarget.CLASS)
@Retention
annotation class CDMDraft
