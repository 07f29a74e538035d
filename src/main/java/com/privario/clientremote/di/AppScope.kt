/*
 * Dagger scope annotation: a component holding it keeps one instance of each binding marked with
 * it.
 */
package com.privario.clientremote.di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AppScope
