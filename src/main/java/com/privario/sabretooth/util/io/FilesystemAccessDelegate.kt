/*
 * Supplies the cache directory and the files directory as java.io.File objects.
 */
package com.privario.sabretooth.util.io

import java.io.File

interface FilesystemAccessDelegate {

    fun getCacheDir(): File

    fun getFilesDir(): File

}
