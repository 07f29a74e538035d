/*
 * Declares a callback that is notified when a locus's security mask changes.
 */
package com.privario.wfu.job

import com.privario.sabretooth.model.Locus

interface SecurityMaskChanged {

    /**
     * Receives the locus whose required security mask has just been written.
     */
    fun onSecurityMaskChanged(locus: Locus)
}
