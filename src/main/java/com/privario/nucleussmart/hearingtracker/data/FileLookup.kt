package com.privario.nucleussmart.hearingtracker.data

import java.io.File

/**
 * Keeps each value in a file of [directory] named by its key.
 */
class FileLookup(private val directory: File) : Lookup<FileNameKey, ByteArray> {

    override fun get(key: FileNameKey): ByteArray? =
        File(directory, key.fileName).takeIf { it.isFile }?.readBytes()

    override fun set(key: FileNameKey, value: ByteArray) {
        directory.mkdirs()
        File(directory, key.fileName).writeBytes(value)
    }
}
