/*
 * Decides, from an operation state, whether the post-assist screen may be left.
 */
@file:JvmName("PostAssistViewModelKt")

package com.privario.remoteassist.chat.viewmodel

import com.privario.sabretooth.usecase.OperationState

import kotlin.NoWhenBranchMatchedException

/**
 * A null state counts as leavable, while any subtype not listed throws at runtime instead of
 * falling back to a default.
 */
val OperationState?.canLeaveScreen: Boolean
    get() {
        return when (this) {
            null, is OperationState.Unknown, is OperationState.ErrorOccurred,
            OperationState.NoRestartRequired -> true
            OperationState.CheckingMode -> false
            is OperationState.RestartRequired -> false
            is OperationState.Restarting -> false
            is OperationState.SuccessfulRestart -> false
            is OperationState.Syncing -> false
            else -> throw NoWhenBranchMatchedException()
        }
    }
