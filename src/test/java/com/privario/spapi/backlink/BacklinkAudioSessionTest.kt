/*
 * Tests BacklinkAudioSession against a processor model that answers the backlink control
 * operation. BacklinkProcessor is added to a simulated core. It replies to each control request
 * with a delayed state notification, and after ENABLE it streams its audio as two buffer
 * notifications. The tests move the session through beginSession, start and stop, waiting on
 * stateObservable for each state with a 10 s timeout. They check the recorded PCM and WAV header,
 * the state left by a failing cleanup, a processor without backlink support, and that the G.722
 * decoder fails without its native library.
 */
package com.privario.spapi.backlink

import com.privario.spapi.attr.BacklinkAudioBacklinkAudioBufferAttr
import com.privario.spapi.attr.BacklinkAudioBacklinkAudioState1Attr
import com.privario.spapi.op.BacklinkAudioBacklinkAudioControlOp
import com.privario.spapi.transport.simulated.SimulatedSpapiClient
import com.privario.spapi.transport.simulated.SimulatedSpapiManager
import com.privario.spapi.transport.simulated.model.BaseSimulatedModel
import com.privario.spapi.transport.simulated.model.SimulatedSpapiCore
import com.privario.spapi.transport.simulated.model.SpapiDiscoveryCollection
import com.privario.spapi.`val`.BacklinkAudioBacklinkAudioBufferAudioDataVal
import com.privario.spapi.`val`.BacklinkAudioBacklinkAudioBufferSequenceNumberVal
import com.privario.spapi.`val`.BacklinkAudioBacklinkAudioBufferVal
import com.privario.spapi.`val`.BacklinkAudioBacklinkAudioControlParamVal
import com.privario.spapi.`val`.BacklinkAudioState1Val
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import java.io.ByteArrayInputStream
import java.util.concurrent.TimeUnit

/**
 * Backlink audio recording from a processor that streams its microphone: validation, recording,
 * and the WAV the app keeps. The G.722 codec is a native library that is not in the tree.
 */
class BacklinkAudioSessionTest {

    /**
     * The processor side of backlink audio (the simulated core has none): it answers the control
     * operation with state notifications, and streams [audio] in two buffers once enabled.
     */
    internal class BacklinkProcessor(core: SimulatedSpapiCore, private val audio: ByteArray) : BaseSimulatedModel(core) {

        /**
         * Replies are posted to the io scheduler 100 ms later, so notifications arrive after the
         * operation call has returned rather than inside it.
         */
        private fun later(block: () -> Unit) {
            Schedulers.io().scheduleDirect(block, 100, TimeUnit.MILLISECONDS)
        }

        /**
         * Sends the enum's value as a notification of the backlink state attribute.
         */
        private fun state(state: BacklinkAudioState1Val.Enum) =
            spapiCore.notify(BacklinkAudioBacklinkAudioState1Attr.ENTITY_ID, state.value())

        /**
         * Only the control operation is handled here; every other id falls through to the base
         * model.
         */
        override fun findOperationWithoutReturnValue(spapiId: Int): ((ByteArrayInputStream) -> Unit)? =
            if (spapiId == BacklinkAudioBacklinkAudioControlOp.ENTITY_ID) {
                { stream ->
                    when (BacklinkAudioBacklinkAudioControlParamVal.fromByteArray(stream).get()) {
                        // A probe is answered with SUPPORTED, which lets beginSession reach Ready.
                        BacklinkAudioBacklinkAudioControlParamVal.Enum.PROBE -> later { state(BacklinkAudioState1Val.Enum.SUPPORTED) }
                        BacklinkAudioBacklinkAudioControlParamVal.Enum.ENABLE -> later {
                            state(BacklinkAudioState1Val.Enum.ENABLED_P2)
                            // With the 40 bytes used below, half is 20. The first buffer holds
                            // bytes 0 to 19 with sequence number 20, and the second holds bytes 20
                            // to 39 with sequence number 40. Each sequence number is the byte
                            // count streamed up to the end of that buffer.
                            val half = audio.size / 2
                            listOf(audio.copyOfRange(0, half) to half, audio.copyOfRange(half, audio.size) to audio.size).forEach { (data, sequence) ->
                                Thread.sleep(50)
                                // Each chunk goes out as a buffer attribute notification carrying
                                // its sequence number and data.
                                spapiCore.notify(BacklinkAudioBacklinkAudioBufferAttr.ENTITY_ID, BacklinkAudioBacklinkAudioBufferVal().apply {
                                    setSequenceNumber(BacklinkAudioBacklinkAudioBufferSequenceNumberVal(sequence))
                                    setAudioData(BacklinkAudioBacklinkAudioBufferAudioDataVal(data))
                                })
                            }
                        }
                        else -> later { state(BacklinkAudioState1Val.Enum.DISABLED) }
                    }
                }
            } else {
                // Other operation ids are left to the base model.
                super.findOperationWithoutReturnValue(spapiId)
            }
    }

    /**
     * An SP1150 record with the CP1150AndSpapiV20 discovery type, which the backlink tests rely
     * on.
     */
    private val client = SimulatedSpapiClient(SimulatedSpapiManager.SP1150_LEFT_RECORD, null,
        SpapiDiscoveryCollection.Type.CP1150AndSpapiV20)
    /**
     * Session shared by the tests that use the default client; tearDown ends it.
     */
    private val session = BacklinkAudioSession(client)

    @After
    fun tearDown() {
        // The session is ended before the simulation stops.
        session.endSession()
        client.spapiCore.stopSimulation()
    }

    /**
     * Blocks until the session emits a state that matches predicate, and fails with a timeout
     * after 10 s.
     */
    private fun awaitState(predicate: (BacklinkAudioSession.State) -> Boolean): BacklinkAudioSession.State =
        session.stateObservable.filter(predicate).timeout(10, TimeUnit.SECONDS).blockingFirst()

    @Test
    fun recordsTheProcessorsAudioIntoAWav() {
        // Bytes 0 to 39, so the recording can be compared byte for byte.
        val audio = ByteArray(40) { it.toByte() }
        // Without this model nothing answers the control operation.
        client.spapiCore.simulatedModels += BacklinkProcessor(client.spapiCore, audio)

        // beginSession probes, and the SUPPORTED reply leads to Ready.
        session.beginSession()
        awaitState { it is BacklinkAudioSession.State.Ready }
        session.start()
        awaitState { it is BacklinkAudioSession.State.Recording }
        // Buffers arrive about 150 ms and 200 ms after the enable request (100 ms delay, then 50
        // ms before each buffer), so 300 ms covers both.
        Thread.sleep(300)
        session.stop()
        awaitState { it is BacklinkAudioSession.State.Ready }

        // Stopping returns the session to Ready with the recording kept.
        val recording = session.getRecording()!!
        // The raw buffer bytes, joined in order, come back unchanged as the PCM data.
        assertArrayEquals(audio, recording.pcmAudio)
        assertEquals("RIFF", String(recording.wavHeader, 0, 4))
        // A 44-byte header starting with RIFF, the canonical WAV header size.
        assertEquals(44, recording.wavHeader.size)
    }

    @Test
    fun failedCleanupAfterARecordingLeavesStopping() {
        val failingCleanup = object : SimulatedSpapiClient(SimulatedSpapiManager.SP1150_LEFT_RECORD, null,
            SpapiDiscoveryCollection.Type.CP1150AndSpapiV20) {
            // Every cleanup fails, which stop() runs into after recording.
            override fun cleanupBacklinkAudio(): Completable = Completable.error(IllegalStateException("link dropped"))
        }
        failingCleanup.spapiCore.simulatedModels += BacklinkProcessor(failingCleanup.spapiCore, ByteArray(40) { it.toByte() })
        val failing = BacklinkAudioSession(failingCleanup)
        try {
            failing.beginSession()
            failing.stateObservable.filter { it is BacklinkAudioSession.State.Ready }.timeout(10, TimeUnit.SECONDS).blockingFirst()
            failing.start()
            failing.stateObservable.filter { it is BacklinkAudioSession.State.Recording }.timeout(10, TimeUnit.SECONDS).blockingFirst()
            failing.stop()

            // Takes the first state outside the recording cycle and expects Unknown.
            assertEquals(BacklinkAudioSession.State.Unknown,
                failing.stateObservable.filter { !it.isRecordingCycle }.timeout(10, TimeUnit.SECONDS).blockingFirst())
        } finally {
            // Runs even when an assertion fails, so the failing client's simulation is stopped.
            failing.endSession()
            failingCleanup.spapiCore.stopSimulation()
        }
    }

    @Test
    fun processorWithoutBacklinkIsUnsupported() {
        // A unilateral record with the default discovery type and no backlink model.
        val cp1000 = SimulatedSpapiClient(SimulatedSpapiManager.UNILATERAL_LEFT_RECORD)
        val unsupported = BacklinkAudioSession(cp1000)
        unsupported.beginSession()
        // beginSession ends in ProcessorUnsupported instead of Ready.
        assertEquals(BacklinkAudioSession.State.ProcessorUnsupported,
            unsupported.stateObservable.filter { it is BacklinkAudioSession.State.ProcessorUnsupported }
                .timeout(10, TimeUnit.SECONDS).blockingFirst())
        unsupported.endSession()
        cp1000.spapiCore.stopSimulation()
    }

    @Test
    fun g722RecordingsNeedTheNativeCodec() {
        try {
            // prepare loads the native codec; reaching fail means it loaded.
            G722BacklinkAudioDecoder().prepare()
            fail("native G.722 library loaded")
        } catch (e: Throwable) {
            // The link error may be thrown directly or arrive as the cause of another throwable,
            // so both are accepted.
            assertTrue(e is UnsatisfiedLinkError || e.cause is UnsatisfiedLinkError)
        }
    }
}
