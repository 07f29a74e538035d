/*
 * Casts the application context to Demoable; an application lacking it throws ClassCastException.
 */
@file:JvmName("ProvidersKt")

package com.privario.nucleussmart.core.util.analytic

import android.content.Context

inline val Context.asDemoable: Demoable
    get() = applicationContext as Demoable
