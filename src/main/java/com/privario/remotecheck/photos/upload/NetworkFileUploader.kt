/*
 * Streams a file as the body of an HTTP PUT to the given URL on the RxJava io scheduler. It emits
 * true when the server answers 200 to 202. The response body, or the error body for other codes,
 * is logged line by line.
 */
package com.privario.remotecheck.photos.upload

import com.privario.common.util.SLog
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.BufferedOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

internal class NetworkFileUploader : FileUploader {

    override fun upload(file: File, url: String): Single<Boolean> =
        Single.fromCallable {
            val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                doOutput = true
                requestMethod = "PUT"
                setRequestProperty("Content-type", "")
            }

            // Both streams close after the copy, before the response code is read.
            BufferedOutputStream(connection.outputStream).use {
                file.inputStream().use { input ->
                    input.copyTo(it)
                }
            }

            // HTTP_OK..HTTP_ACCEPTED covers 200, 201 and 202; 204 or any redirect counts as
            // failure.
            val success = connection.responseCode in (HttpURLConnection.HTTP_OK..HttpURLConnection.HTTP_ACCEPTED)

            val responseStream = if (success)
                connection.inputStream
            else
                connection.errorStream

            SLog.d("Photo: upload response code: %d", connection.responseCode)

            responseStream.bufferedReader().use {
                // A 3200-character line is logged as chunks of 1500, 1500 and 200.
                for (line in it.lineSequence()) {
                    // log each line in chunks of 1500 characters
                    line.chunkedSequence(1500)
                        .forEach { chunk ->
                            SLog.d("Photo: upload response: %s", chunk)
                        }
                }
            }

            success
        }.subscribeOn(Schedulers.io())

}
