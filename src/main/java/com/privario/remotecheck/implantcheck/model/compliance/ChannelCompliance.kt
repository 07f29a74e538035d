/*
 * Holds a channel's measured C level, computed maximum C level and impedance.
 */
package com.privario.remotecheck.implantcheck.model.compliance

data class ChannelCompliance(
    val actualCL: Int,
    val maxCL: Int?,
    val impedance : Int?
)
