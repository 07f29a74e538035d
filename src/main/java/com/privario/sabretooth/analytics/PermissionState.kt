/*
 * Maps a granted flag to GRANTED or DENIED, shown as Accepted or Rejected.
 */
package com.privario.sabretooth.analytics

enum class PermissionState(val stateName: String) {
    GRANTED("Accepted"),
    DENIED("Rejected");

    companion object {
        fun fromBoolean(granted: Boolean): PermissionState {
            return if (granted) GRANTED else DENIED
        }
    }
}
