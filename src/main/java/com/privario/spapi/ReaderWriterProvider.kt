/*
 * Supplies the reader and writer that the persistent cache loads from and saves to; either call
 * may throw FileNotFoundException.
 */
package com.privario.spapi

import java.io.FileNotFoundException
import java.io.Reader
import java.io.Writer

interface ReaderWriterProvider {

    @Throws(FileNotFoundException::class)
    fun createReader(): Reader

    @Throws(FileNotFoundException::class)
    fun createWriter(): Writer
}
