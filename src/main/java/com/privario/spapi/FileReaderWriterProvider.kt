/*
 * Opens a fresh character reader or writer on one file in the app's private storage,
 * spapi_cache.json unless another name is given. Reading before any write throws
 * FileNotFoundException. MODE_PRIVATE replaces existing contents rather than appending, and
 * callers must close each stream.
 */
package com.privario.spapi

import android.content.Context
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.Reader
import java.io.Writer

@Suppress("BlockingMethodInNonBlockingContext")
class FileReaderWriterProvider(private val context: Context, private val filename: String = DEFAULT_FILENAME) : ReaderWriterProvider {

    companion object {
        const val DEFAULT_FILENAME = "spapi_cache.json"
    }

    @Throws(FileNotFoundException::class)
    override fun createReader(): Reader = InputStreamReader(context.openFileInput(filename))

    @Throws(FileNotFoundException::class)
    override fun createWriter(): Writer = OutputStreamWriter(context.openFileOutput(filename, Context.MODE_PRIVATE))
}
