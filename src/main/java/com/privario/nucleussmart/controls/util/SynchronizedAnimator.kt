/*
 * Hands any Context the application's shared animator. The cast throws unless the application
 * context implements SynchronizedAnimatorProvider.
 */
@file:JvmName("AlphaDrawableAnimatorKt")

package com.privario.nucleussmart.controls.util

import android.content.Context

internal val Context.synchronizedAnimator: AlphaDrawableAnimator
    get() = (this.applicationContext as SynchronizedAnimatorProvider).synchronizedAnimator
