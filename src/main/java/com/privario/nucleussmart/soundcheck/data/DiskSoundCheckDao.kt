/*
 * Stores sound-check recordings on disk, one subdirectory per recipient inside a fixed folder
 * under the parent directory. Each recording is kept as an audio file plus a JSON record, both
 * named after a fresh random UUID. Saving writes the raw audio bytes first and then the record,
 * serialized by Gson with an adapter that packs the device number into one colon-separated string.
 * Listing reads each JSON file back and emits a recording only while its audio file still exists,
 * and deletion removes both files. All work runs inside RxJava callables, so the disk is touched
 * only when a caller subscribes.
 */
package com.privario.nucleussmart.soundcheck.data

import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.SoundCheckDao
import com.privario.nucleussmart.core.model.RecordingFile
import com.privario.nucleussmart.core.model.RecordingRecord
import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.AudioInputDeviceModelVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.DeviceNumberBuildStandardIdentifierVal
import com.privario.spapi.`val`.DeviceNumberChecksumDigitVal
import com.privario.spapi.`val`.DeviceNumberCompanyIdentifierVal
import com.privario.spapi.`val`.DeviceNumberProductModelVal
import com.privario.spapi.`val`.DeviceNumberProductTypeVal
import com.privario.spapi.`val`.DeviceNumberSerialNumberVal
import com.privario.spapi.`val`.DeviceNumberVal
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.Date
import java.util.UUID

internal class DiskSoundCheckDao(private val parentDirectory: File) : SoundCheckDao {

    private val soundCheckDirectory:File get() = File(parentDirectory, DIRECTORY)

    /**
     * Returns null when the recipient has no folder yet, so listing never creates directories;
     * ensureDirectory is the write-side counterpart and creates any missing parents.
     */
    private fun checkDirectory(recipientId: UUID):File?{
        return File(soundCheckDirectory, "$recipientId/").takeIf { directory -> directory.exists() }
    }

    private fun ensureDirectory(recipientId: UUID):File{
        return File(soundCheckDirectory, "$recipientId/").apply { mkdirs() }
    }

    /**
     * audioFormat becomes the file extension, so a record with format "wav" is stored as
     * "<uuid>.wav" next to "<uuid>.json".
     */
    private fun RecordingRecord.getAudioFilename() = "${this.uuid}.$audioFormat"

    private fun RecordingRecord.getRecordFilename() = "${this.uuid}.json"

    /**
     * The same date pattern is used for writing and parsing, so records saved here read back with
     * this pattern; changing it can leave existing records mismatched.
     */
    private val gson = GsonBuilder()
        .setDateFormat(DATE_FORMAT)
        .registerTypeAdapter(DeviceNumberVal::class.java, DeviceNumberAdapter())
        .create()

    class DeviceNumberAdapter : TypeAdapter<DeviceNumberVal>() {
        override fun read(reader: JsonReader): DeviceNumberVal? {

            // A JSON null yields a null device number rather than an error.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }
            try {
                // Expects exactly the six fields write emits, in the same order. For example,
                // "1:2:3:4:5:NAME" sets company 1, product type 2, model 3, serial 4 and checksum
                // 5, and the build standard is looked up by enum name. A missing field, a
                // non-numeric part or an unknown name throws, and every such failure is rethrown
                // as IOException.
                return reader.nextString().split(":").let { arr ->
                    DeviceNumberVal().apply {
                        this.companyIdentifier = DeviceNumberCompanyIdentifierVal(arr[0].toShort())
                        this.productType = DeviceNumberProductTypeVal(arr[1].toShort())
                        this.productModel = DeviceNumberProductModelVal(arr[2].toInt())
                        this.serialNumber = DeviceNumberSerialNumberVal(arr[3].toLong())
                        this.checksumDigit = DeviceNumberChecksumDigitVal(arr[4].toShort())
                        this.buildStandardIdentifier = DeviceNumberBuildStandardIdentifierVal(
                            DeviceNumberBuildStandardIdentifierVal.Enum.valueOf(arr[5])
                        )
                    }
                }
            } catch (e: Exception) {
                throw IOException("Failed to decode DeviceNumber string")
            }
        }

        override fun write(writer: JsonWriter, deviceNumber: DeviceNumberVal?) {
            // If any part is null, the whole value is written as JSON null instead of a partial
            // string, so read never gets fewer than six fields from this writer.
            deviceNumber
                ?.let {
                    listOf(
                        it.companyIdentifier?.get()?.toString(),
                        it.productType?.get()?.toString(),
                        it.productModel?.get()?.toString(),
                        it.serialNumber?.get()?.toString(),
                        it.checksumDigit?.get()?.toString(),
                        it.buildStandardIdentifier?.get()?.name
                    )
                }
                ?.takeUnless { list -> list.contains(null) }
                ?.joinToString(separator = ":")
                ?.let{ string -> writer.value(string) }
                ?: writer.nullValue()
        }
    }

    override val canSaveRecording: Single<Boolean>
        get() = Single.fromCallable{
            // The folder is created before the check, because usableSpace reports 0 for a path
            // that does not exist and the answer would always be false.
            soundCheckDirectory.also { it.mkdirs() }
                .usableSpace >= MINIMUM_BYTES_REQUIRED_FOR_NEW_RECORDING
        }

    override fun saveRecording(
        recipientId: UUID,
        locus: Locus,
        timestamp: Date,
        deviceNumber: DeviceNumberVal,
        audioInput: AudioInputVal,
        duration: Long,
        audioFormat: String,
        audioData: ByteArray
    ): Single<RecordingFile> {
        return Single.fromCallable {
            val directory = ensureDirectory(recipientId)
            val record = RecordingRecord(
                uuid = UUID.randomUUID(),
                platform = "Android",
                timestamp = timestamp,
                deviceNumber = deviceNumber,
                audioFormat = audioFormat,
                duration = duration,
                locus = locus,
                audioInputType = audioInput.getAudioInputType()?.get()
                    ?: AudioInputTypeVal.Enum.MICS_ONLY,
                audioInputDeviceModel = audioInput.getDeviceModel()?.get()
                    ?: AudioInputDeviceModelVal.Enum.NOT_APPLICABLE
            )
            val audioFile = File(directory, record.getAudioFilename())
            val recordFile = File(directory, record.getRecordFilename())
            SLog.d("Sound check saving recording to: %s, %s", recordFile.toString(), audioFile.toString())
            // Audio is written before the record. If the JSON write fails, the audio file stays on
            // disk, but listing only looks at JSON files, so it is never reported.
            audioFile
                .let { FileOutputStream(it) }
                .use {
                    it.write(audioData)
                    it.flush()
                }
            recordFile
                .let { OutputStreamWriter(FileOutputStream(it), Charsets.UTF_8) }
                .use {
                    gson.toJson(record, it)
                    it.flush()
                }
            RecordingFile(record, recordFile, audioFile)
        }
    }

    override fun getSavedRecordings(recipientId: UUID): Observable<RecordingFile> {
        return Maybe.fromCallable { checkDirectory(recipientId) }
            .flatMapObservable { directory ->
                val files = directory?.listFiles{ file -> file.extension.equals("json", true) }
                Observable.fromIterable(files?.asIterable() ?: emptyList())
                    .map { file -> Pair(directory,file) } // to include directory in stream
            }
            .flatMapMaybe{ (directory, recordFile) ->
                FileInputStream(recordFile)
                    .let { stream -> InputStreamReader(stream,Charsets.UTF_8)}
                    .use { reader -> gson.fromJson(reader, RecordingRecord::class.java) }
                    .let { record ->
                        val audioFile = File(directory, record.getAudioFilename())
                        // A record whose audio file has been removed is dropped without error.
                        if (audioFile.exists()) Maybe.just(RecordingFile(record, recordFile, audioFile))
                        else Maybe.empty()
                    }
            }
    }

    override fun deleteRecording(recordingFile: RecordingFile): Completable {
        return Completable.fromAction {
            SLog.d("Sound check deleting recording: %s, %s", recordingFile.recordFile.toString(), recordingFile.audioFile.toString())
            // The delete results are ignored, so the completable completes even when either file
            // was already gone.
            recordingFile.recordFile.delete()
            recordingFile.audioFile.delete()
        }
    }

    companion object {
        const val DIRECTORY = "soundcheck/"
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZZZZZ"

        // 5 KB.
        const val MINIMUM_BYTES_REQUIRED_FOR_NEW_RECORDING = 1024L * 5
    }
}
