/*
 * Holds a three-part version, built from a CDM version object or parsed from dotted text, ordered
 * component by component and printed back as major.minor.patch.
 */
package com.privario.sabretooth.model

import com.privario.cdm.CDMSemanticVersion

data class SemanticVersion(var major: Int = 0, var minor: Int = 0, var patch: Int = 0) :
        Comparable<SemanticVersion> {
    companion object {
        /**
         * @return Null if any version component is missing.
         */
        fun from(version: CDMSemanticVersion): SemanticVersion? {
            return if (version.major == null || version.minor == null || version.patch == null) null
            else SemanticVersion(version.major!!, version.minor!!, version.patch!!)
        }

        fun parse(value: String): SemanticVersion? {
            val version = SemanticVersion()

            // Parts fill major, minor, patch in order and absent ones stay 0, so "1.2" gives
            // 1.2.0; any non-numeric part, including an empty string, returns null.
            for ((index, element) in value.split(".").withIndex()) {

                if (index >= 3) {
                    return null
                }
                version[index] = element.toIntOrNull() ?: return null
            }
            return version
        }
    }

    /**
     * Numeric comparison per part makes 1.10.0 sort after 1.9.5; later parts only break ties.
     */
    override fun compareTo(other: SemanticVersion): Int {
        var result = major.compareTo(other.major)
        if (result != 0) return result

        result = minor.compareTo(other.minor)
        if (result != 0) return result

        return patch.compareTo(other.patch)
    }

    private operator fun set(index: Int, value: Int) {
        when (index) {
            0 -> major = value
            1 -> minor = value
            2 -> patch = value
            else -> throw ArrayIndexOutOfBoundsException("Version only has 3 elements")
        }
    }

    private operator fun get(index: Int): Int {
        return when (index) {
            0 -> major
            1 -> minor
            2 -> patch
            else -> throw ArrayIndexOutOfBoundsException("Version only has 3 elements")
        }
    }

    override fun toString(): String {
        return "$major.$minor.$patch"
    }
}
