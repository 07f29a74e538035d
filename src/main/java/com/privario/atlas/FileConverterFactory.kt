/*
 * Lets Retrofit send a File as a multipart/form-data request body and save any File-typed response
 * body to a new file in a cache directory. Retrofit asks the factory for a converter per declared
 * type; only an exact File type gets one, and every other type gets null so Retrofit moves on to
 * its other factories. The factory and the response converter both reject, at construction, a
 * directory argument that is not an existing directory.
 */
package com.privario.atlas

import com.privario.common.util.IoUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Type
import java.util.Locale
import java.util.UUID
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class FileConverterFactory(
    private val cacheDirectory: File
) : Converter.Factory() {

    companion object {
        /**
         * toMediaTypeOrNull yields null for a string it cannot parse, and the non-null assertion
         * in requestBodyConverter depends on this literal parsing.
         */
        private val MEDIA_TYPE: MediaType? = "multipart/form-data".toMediaTypeOrNull()
    }

    init {
        // The `||` short-circuits, so the throw runs only when isDirectory is false.
        cacheDirectory.isDirectory || throw IllegalArgumentException("cacheDirectory argument is not a directory")
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): FileRequestConverter? {
        return when (type) {
            // Matching is by exact Class equality, so subclasses and parameterized types fall
            // through to null.
            File::class.java -> FileRequestConverter(MEDIA_TYPE!!)
            else -> null
        }
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): FileResponseConverter? {
        return when (type) {
            File::class.java -> FileResponseConverter(cacheDirectory)
            else -> null
        }
    }

    inner class FileResponseConverter(
        private val cacheDirectory: File
    ) : Converter<ResponseBody, File> {

        init {
            cacheDirectory.isDirectory || throw IllegalArgumentException("cacheDirectory argument is not a directory")
        }

        @Throws(IOException::class)
        override fun convert(value: ResponseBody): File {
            // Gives a 32-character lowercase hex name plus ".atlas", so each response gets a fresh
            // file.
            val filename = "${UUID.randomUUID()}.atlas"
                .lowercase(Locale.ROOT)
                .replace("-", "")

            val output = File(cacheDirectory, filename)

            try {
                FileOutputStream(output).use { outputStream ->
                    IoUtils.copy(value.byteStream(), outputStream)
                }
            } catch (e: IOException) {
                // A failed copy can leave a partial file, so it is removed; a failure while
                // deleting is swallowed so the original IOException is the one rethrown.
                try {
                    if (output.exists()) {
                        output.delete()
                    }
                } catch (e: Exception) {
                    // ignore delete exception after failing
                }

                throw e
            } finally {
                // The response body is closed on both success and failure.
                value.close()
            }

            return output
        }
    }

    inner class FileRequestConverter(
        private val mediaType: MediaType
    ) : Converter<File, RequestBody> {
        override fun convert(value: File): RequestBody {
            return RequestBody.create(mediaType, value)
        }
    }
}
