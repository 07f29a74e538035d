/*
 * Boolean guards that throw SpapiException when the receiver is false and otherwise return true;
 * one builds the exception from a SpapiErr, the other throws a given instance.
 */
@file:JvmName("SimulatedModelKt")

package com.privario.spapi.transport.simulated.model

import com.privario.spapi.SpapiException
import com.privario.spapi.err.SpapiErr

internal fun Boolean.spapiErrIfFalse(spapiErr: SpapiErr): Boolean {
    return apply {
        if (!this) {
            throw SpapiException(spapiErr)
        }
    }
}

internal fun Boolean.throwIfFalse(spapiException: SpapiException): Boolean {
    if (!this) {
        throw spapiException
    }

    return true
}
