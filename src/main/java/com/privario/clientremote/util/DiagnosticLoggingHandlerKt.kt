/*
 * Defines one megabyte in bytes for the log handler's size limits.
 */
@file:JvmName("DiagnosticLoggingHandlerKt")

package com.privario.clientremote.util

internal const val ONE_MEGABYTE = 1024 * 1024L
