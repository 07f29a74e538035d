/*
 * Pairs a CDMMedia value with a File in one immutable value object.
 */
package com.privario.remotecheck.photos.model

import com.privario.cdm.CDMMedia
import java.io.File

data class Photo(
    val media: CDMMedia,
    val file: File
)
