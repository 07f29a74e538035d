/*
 * Answers directory requests with the cache and files directories of the given Android Context.
 */
package com.privario.sabretooth.util.io

import android.content.Context
import java.io.File

class AndroidFilesystemAccessDelegate(private val context: Context): FilesystemAccessDelegate {

    override fun getCacheDir(): File = context.cacheDir

    override fun getFilesDir(): File = context.filesDir

}
