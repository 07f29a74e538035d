/*
 * Declares storage for sound check recordings: a Single that says whether saving is allowed now,
 * saving raw audio bytes with the recipient, locus, time, device and input details to get back a
 * RecordingFile, listing and deleting recordings.
 */
package com.privario.nucleussmart.core.data

import com.privario.nucleussmart.core.model.RecordingFile
import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.DeviceNumberVal

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.util.Date
import java.util.UUID

interface SoundCheckDao {
    val canSaveRecording: Single<Boolean>

    fun saveRecording(
            recipientId: UUID,
            locus: Locus,
            timestamp: Date,
            deviceNumber: DeviceNumberVal,
            audioInput: AudioInputVal,
            duration: Long,
            audioFormat: String,
            audioData: ByteArray): Single<RecordingFile>

    /**
     * Each saved recording for the recipient arrives as a separate item, not as one list.
     */
    fun getSavedRecordings(recipientId: UUID): Observable<RecordingFile>

    fun deleteRecording(recordingFile: RecordingFile): Completable
}
