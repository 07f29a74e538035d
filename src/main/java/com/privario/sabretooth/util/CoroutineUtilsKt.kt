/*
 * Builds a coroutine exception handler that logs uncaught throwables as errors with the given
 * message.
 */
@file:JvmName("CoroutineUtilsKt")

package com.privario.sabretooth.util

import com.privario.common.util.SLog
import kotlinx.coroutines.CoroutineExceptionHandler

fun coroutineExceptionHandler(logMessage: String) = CoroutineExceptionHandler { _, throwable -> SLog.e(logMessage, throwable) }
