/*
 * Holds a major.minor.patch version, parsed from dot-separated text, ordered by major, then minor,
 * then patch, and counted as compatible whenever the major numbers match.
 */
package com.privario.cdm

import java.io.Serializable

data class CDMVersion(val major: Int, val minor: Int, val patch: Int) : Comparable<CDMVersion>, Serializable {

    companion object {
        private const val serialVersionUID = 1L

        fun parse(s: String): CDMVersion? {
            val components = s.split('.').map { it.toIntOrNull() ?: return null }
            if (components.size !in 2..3) return null
            return CDMVersion(
                components[0],
                components[1],
                components.getOrElse(2) { 0 }
            )
        }
    }

    override fun compareTo(other: CDMVersion): Int {
        if (major != other.major) return major.compareTo(other.major)
        if (minor != other.minor) return minor.compareTo(other.minor)
        return patch.compareTo(other.patch)
    }

    fun compatibleWith(other: CDMVersion): Boolean {
        return major == other.major
    }
}
