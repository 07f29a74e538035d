/*
 * Exposes whether the bilateral split is active as a Boolean stream.
 */
package com.privario.sabretooth.model

import io.reactivex.Observable

interface SplitStateListener {
    fun getBilateralSplit(): Observable<Boolean>
}
