/*
 * Holds the decoded read-only fields and derives this device's and the paired device's IDs from
 * hiSyncId according to locus.
 */
package com.privario.spapi.transport.kble

data class AshaReadOnlyProperties(
    val version: Int,
    val locus: Int,
    val bilateral: Boolean,
    val hiSyncId: Long
) {

    /**
     * Locus -1 flips the low 24 bits of hiSyncId and locus 1 keeps it; ownId mirrors this, and any
     * other locus gives 0.
     */
    val otherId: Long
        get() {
            return when (locus) {
                -1 -> hiSyncId.xor(0xFFFFFF)
                1 -> hiSyncId
                else -> 0L
            }
        }

    val ownId: Long
        get() {
            return when (locus) {
                -1 -> hiSyncId
                1 -> hiSyncId.xor(0xFFFFFF)
                else -> 0L
            }
        }

}
