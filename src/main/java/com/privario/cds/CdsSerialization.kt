/*
 * Expands documents whose body is stored as Base64, zlib-compressed JSON under a wrapper key. The
 * decoded fields are merged back into a copy of the top-level map. Documents without that wrapper
 * pass through untouched.
 */
package com.privario.cds

import android.util.Base64

import com.google.gson.Gson

import java.io.ByteArrayOutputStream
import java.util.HashMap
import java.util.zip.Inflater

object CdsSerialization {

  private const val KEY_COMPRESSED_DATA = "compressedCdsData"
  private const val KEY_DOCUMENT = "doc"

  private fun zlibDecompress(bytes: ByteArray): String {
    val decompresser = Inflater()
    decompresser.setInput(bytes)
    val buffer = ByteArray(2048)
    val output = ByteArrayOutputStream()
    var count: Int
    do {
      count = decompresser.inflate(buffer)
      output.write(buffer, 0, count)
    } while (count == 2048)
    decompresser.end()

    // The bytes are decoded with the platform default charset.
    return String(output.toByteArray())
  }

  @Suppress("UNCHECKED_CAST")
  fun decompressDocumentIfNecessary(document: Map<String, Any?>): Map<String, Any?> {
    // A missing wrapper, or a payload that is not a string, returns the input unchanged.
    val layerValues = document[KEY_COMPRESSED_DATA] as? Map<String, Any> ?: return document
    val encodedDoc = layerValues[KEY_DOCUMENT] as? String ?: return document

    val body = Base64.decode(encodedDoc, Base64.DEFAULT)
    val uncompressed = zlibDecompress(body)
    val decodedDocument = Gson().fromJson(uncompressed, Map::class.java) as Map<String, Any?>
    // Copying leaves the caller's map as it was, and decoded keys overwrite outer keys of the same
    // name.
    return HashMap<String, Any?>(document).apply {
      remove(KEY_COMPRESSED_DATA)
      putAll(decodedDocument)
    }
  }

}
