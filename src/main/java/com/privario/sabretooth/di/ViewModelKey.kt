package com.privario.sabretooth.di

import androidx.lifecycle.ViewModel
import dagger.MapKey
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target
import kotlin.reflect.KClass

/**
 * Simple indirect key for a ViewModel which is the class of the ViewModel to for a given
 * injection binding.
 */
@Target(AnnotationTarget.FUNCTION)
@MapKey
@Retention(AnnotationRetention.RUNTIME)
annotation class ViewModelKey(
    /**
     * The class of the [ViewModel] for which binding is configured.
     */
    val value: KClass<out ViewModel>
)
