/*
 * Contract for sending one file to a URL and emitting whether it succeeded.
 */
package com.privario.remotecheck.photos.upload

import io.reactivex.Single
import java.io.File

interface FileUploader {

    fun upload(file: File, url: String): Single<Boolean>

}
