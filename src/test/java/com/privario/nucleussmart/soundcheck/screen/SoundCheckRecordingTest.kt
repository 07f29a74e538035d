/*
 * Runs SoundCheck.Presenter against the demo framework, using a DiskSoundCheckDao in the app's
 * files directory. The stub view keeps only the recordings it is told were added and the files it
 * is asked to share, and ignores every other callback. The recording test connects, waits for the
 * left processor to sync, then starts and stops a left recording, polling the presenter's left
 * state after each call. The sharing test connects nothing: it saves a recording straight into the
 * store and shares it twice.
 */
package com.privario.nucleussmart.soundcheck.screen

import android.os.Looper
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.model.RecordingFile
import com.privario.nucleussmart.soundcheck.data.DiskSoundCheckDao
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.connection.BaseDemoSpapiService
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.eventually
import com.privario.sabretooth.manager.ProcessorOperationManager
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.getId
import com.privario.sabretooth.util.AndroidOsSettingsStateObservable
import com.privario.sabretooth.util.io.AndroidFilesystemAccessDelegate
import com.privario.spapi.backlink.BacklinkAudioSessionTest
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.transport.simulated.model.SpapiDiscoveryCollection
import com.privario.spapi.transport.simulated.model.createDeviceNumberVal
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Sound check recording per side: on a processor that streams its microphone (the demo processor
 * offers no processor audio) the presenter validates the side, records it and keeps the recording in the store.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SoundCheckRecordingTest {

    private val app = RuntimeEnvironment.getApplication() as App
    private val demo = DemoFramework(app, capabilities = SpapiDiscoveryCollection.Type.CP1150AndSpapiV20)
    /**
     * Filled by onRecordingAdded and compared with the store's listing, to show the view heard of
     * the same file that was saved.
     */
    private val added = mutableListOf<RecordingFile>()
    /**
     * Filled by onShareRecording in call order, so the second share is shared[1].
     */
    private val shared = mutableListOf<File>()

    private val view = object : SoundCheck.View {
        override fun onDismissDisableStreamingDialog() {}
        override fun onLateralityChanged(laterality: Laterality, defaultLocus: Locus) {}
        override fun onLocusChanged(locus: Locus) {}
        override fun onPlaybackStateChanged(locus: Locus, isPlaying: Boolean) {}
        override fun onRecordingAdded(locus: Locus, recordingFile: RecordingFile, position: Int) { added += recordingFile }
        override fun onRecordingDeleted(locus: Locus, recordingFile: RecordingFile) {}
        override fun onRecordingListChanged(locus: Locus, recordingFiles: List<RecordingFile>) {}
        override fun onRecordingTimeChanged(locus: Locus, time: Long) {}
        override fun onShareRecording(shareFile: File) { shared += shareFile }
        override fun onShowBluetoothSettings() {}
        override fun onShowDisableStreamingDialog() {}
        override fun onShowInfo() {}
        override fun onStateChanged(locus: Locus, state: SoundCheck.State) {}
    }

    /**
     * Undoes the scheduler hook set in the recording test, stops the demo framework and removes
     * the analytics log handlers, so no state carries into the next test.
     */
    @After
    fun tearDown() {
        RxAndroidPlugins.reset()
        demo.stop()
        removeAppAnalyticsLogHandlers()
    }

    /**
     * Reads the left side's current state on each poll; the value must already be set, since !!
     * throws on null.
     */
    private fun SoundCheck.Presenter.awaitLeft(predicate: (SoundCheck.State) -> Boolean) =
        eventually { predicate(currentState[Locus.LEFT].value!!) }

    @Test
    fun recordingOfASideLandsInTheStore() {
        // the presenter hands each session state to the main thread before it weighs the next one (a save
        // follows Stopping); under the host the main thread runs only when the test idles it, so it runs inline
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // The simulated processor is given 40 bytes, 0 to 39; the saved file's size is checked
        // against this count below.
        val audio = ByteArray(40) { it.toByte() }
        demo.core.simulatedModels += BacklinkAudioSessionTest.BacklinkProcessor(demo.core, audio)
        val connector = BaseDemoSpapiService.BaseDemoSpapiConnector<BaseSpapiService>(demo.service)
        connector.connect()
        val left = demo.service.connectors.left
        // Blocks until the left connector reports synced and fails after ten seconds, so the
        // presenter is built only once the processor is ready.
        left.syncState.filter { it.isSynced }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        val store = DiskSoundCheckDao(app.filesDir)
        val presenter = SoundCheck.Presenter(connector, store, ProcessorOperationManager(),
            AndroidFilesystemAccessDelegate(app), AndroidOsSettingsStateObservable(app), demo.spapiManager)

        presenter.attachView(view)
        presenter.start()
        // Each call waits for the state it needs: Available before recording starts, and Recording
        // before it is stopped.
        presenter.awaitLeft { it == SoundCheck.State.Available }
        presenter.startRecording(Locus.LEFT, false)
        presenter.awaitLeft { it is SoundCheck.State.Recording }
        // Keeps the recording running for 300 ms before stopping it.
        Thread.sleep(300)
        presenter.stopRecording(Locus.LEFT, false)
        presenter.awaitLeft { it == SoundCheck.State.Available }
        // Runs any work still queued on the main looper before the store and the added list are
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        // Recordings are listed under the recipient id from the left processor's device
        // configuration.
        val saved = store.getSavedRecordings(left.deviceConfiguration.value!!.recipient.getId()).toList().blockingGet()
        assertEquals(1, saved.size)
        assertEquals(Locus.LEFT, saved[0].record.locus)
        assertEquals(saved.map { it.audioFile }, added.map { it.audioFile })
        // With 40 streamed bytes the file must hold 84 bytes, which is 44 more than the audio
        // itself.
        assertEquals(44 + audio.size, saved[0].audioFile.readBytes().size)
        presenter.stop()
    }

    @Test
    fun sharingARecordingAgainHandsOverAFileThatExists() {
        val store = DiskSoundCheckDao(app.filesDir)
        val recording = store.saveRecording(UUID.randomUUID(), Locus.LEFT, Date(), createDeviceNumberVal(), AudioInputVal(),
            1500L, "wav", byteArrayOf(1, 2, 3, 4)).blockingGet()
        // This presenter is neither started nor connected before sharing.
        val presenter = SoundCheck.Presenter(BaseDemoSpapiService.BaseDemoSpapiConnector<BaseSpapiService>(demo.service), store,
            ProcessorOperationManager(), AndroidFilesystemAccessDelegate(app), AndroidOsSettingsStateObservable(app), demo.spapiManager)
        presenter.attachView(view)

        // the same recording shared twice gets the same share file name
        presenter.shareRecording(recording, "recording.wav")
        eventually { shared.size == 1 }
        // Sharing again under the same name must still hand over a file that exists, which is
        // checked on shared[1].
        presenter.shareRecording(recording, "recording.wav")
        eventually { shared.size == 2 }
        assertTrue(shared[1].exists())
    }
}
