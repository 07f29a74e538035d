package com.privario.nucleussmart.hearingtracker.data

/**
 * A key that is safe to use as a file name: characters other than letters, digits, '.', '_' and
 * '-' are replaced with '_'.
 */
class FileNameKey private constructor(val fileName: String) {

    override fun equals(other: Any?) = other is FileNameKey && other.fileName == fileName

    override fun hashCode() = fileName.hashCode()

    override fun toString() = fileName

    companion object {
        fun createFrom(name: String) = FileNameKey(name.replace(Regex("[^A-Za-z0-9._-]"), "_"))
    }
}
