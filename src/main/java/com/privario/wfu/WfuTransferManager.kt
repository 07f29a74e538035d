/*
 * Drives a firmware bundle from a local directory onto a device, one block at a time, as a state
 * machine. Each handler runs the device call for its input. It then queues the next input with
 * consume() and returns the matching State, so control flows Restore, StartUpdate, PrepareBlock,
 * WritePartialBlock, VerifyBlock, ActivateUpdate, ending in WaitingForReboot or Aborted. Progress
 * is stored through the DAO under the connector's locus after each step, so a new instance can
 * resume at the same point. The block position fields are shared by the handlers and the progress
 * getters, and start() must be called before any progress query.
 */
package com.privario.wfu

import android.annotation.SuppressLint
import android.os.SystemClock
import com.privario.atlas.model.FirmwareUpdateManifestUpdateArea_1_0
import com.privario.atlas.model.FirmwareUpdateManifest_1_0
import com.privario.common.util.SLog
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.ApplicationBuildType
import com.privario.sabretooth.model.Fsm
import com.privario.sabretooth.rx.merge
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.AverageFilter
import com.privario.spapi.SpapiException
import com.privario.spapi.err.SpapiErr.*
import com.privario.spapi.util.Converters
import com.privario.spapi.`val`.FirmwareUpdateActivateParamScheduleFlagVal
import com.privario.spapi.`val`.FirmwareUpdateActivateParamVal
import com.privario.spapi.`val`.FirmwareUpdateActivationHeaderFlagsVal
import com.privario.spapi.`val`.FirmwareUpdateActivationHeaderPartCountVal
import com.privario.spapi.`val`.FirmwareUpdateActivationHeaderReserved1Val
import com.privario.spapi.`val`.FirmwareUpdateActivationHeaderReserved2Val
import com.privario.spapi.`val`.FirmwareUpdateActivationHeaderUserDataCompatibilityVal
import com.privario.spapi.`val`.FirmwareUpdateActivationHeaderVal
import com.privario.spapi.`val`.FirmwareUpdateActivationMacVal
import com.privario.spapi.`val`.FirmwareUpdatePartialBlockIdentifierVal
import com.privario.spapi.`val`.FirmwareUpdateStartFirmwareUpdateParamClientFlagsVal
import com.privario.spapi.`val`.FirmwareUpdateStartFirmwareUpdateParamReserved1Val
import com.privario.spapi.`val`.FirmwareUpdateStartFirmwareUpdateParamVal
import com.privario.spapi.`val`.FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal
import com.privario.spapi.`val`.FirmwareUpdateStartFirmwareUpdateReturnVal
import com.privario.spapi.`val`.FirmwareUpdateVerifyBlockParamVal
import com.privario.spapi.`val`.FirmwareUpdateWritePartialBlockParamDataVal
import com.privario.spapi.`val`.FirmwareUpdateWritePartialBlockParamSeqNumVal
import com.privario.spapi.`val`.FirmwareUpdateWritePartialBlockParamVal
import com.privario.spapi.`val`.IntValue
import com.privario.wfu.data.FirmwareUpdateStateDao
import com.privario.wfu.util.calculateMd5
import com.privario.wfu.util.blocksCount
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.math.ceil

/** State machine that transfers a firmware update bundle to the device using the Firmware Update API */
@SuppressLint("CheckResult")
class WfuTransferManager(private val appBuildType: ApplicationBuildType,
                         private val connector: SpapiConnector,
                         private val firmwareUpdateDao: FirmwareUpdateStateDao,
                         private val firmwareDirectory: File,
                         private val onDispose: () -> Unit
) : Fsm<WfuTransferManager.Input, WfuTransferManager.State>(WfuTransferManager.State.Restoring,
        { it is WfuTransferManager.State.WaitingForReboot || it is WfuTransferManager.State.Aborted }) {

    private val firmwareUpdate = connector.firmwareUpdate
    private val locus = connector.locus

    // Index of the block being sent within the current update area. It is set by prepareBlock and
    // restoreState, and is read by the progress getters.
    @Volatile
    private var currentBlockIndex = 0
    @Volatile
    private var currentWrittenBytesCount = 0
    // Switching the area recomputes the per-block partial counts because each area has its own
    // block files. Assigning the same value is a no-op, which is why start() computes the counts
    // for area 0 itself.
    @Volatile
    private var currentUpdateAreaIndex = 0
        set(value) {
            if (field == value) return
            field = value
            updatePartialBlocksCount()
        }

    // Parsed from manifest.json on first access, which happens inside start(). A missing or
    // malformed file therefore surfaces as a StartupException there.
    private val manifest: FirmwareUpdateManifest_1_0 by lazy {
        val json = File(firmwareDirectory, "manifest.json").readText()
        Gson().fromJson(json, FirmwareUpdateManifest_1_0::class.java)
    }
    private val currentUpdateArea: FirmwareUpdateManifestUpdateArea_1_0
        get() = manifest.updateAreas[currentUpdateAreaIndex]

    // Number of blocks in the current area only, not in the whole manifest.
    private val blocksCount
        get() = currentUpdateArea.blockPaths.size
    // Partial-write count of each block file in the current area, rounded up. For example, a
    // 250-byte file needs 3 partial writes of up to PARTIAL_BLOCK_SIZE bytes.
    private lateinit var partialBlocksCounts: IntArray
    @Volatile
    private var totalPartialBlockCount = 0
    // Counts the partial writes finished across the area: all partials of earlier blocks, plus the
    // current block's written bytes divided by PARTIAL_BLOCK_SIZE and rounded up. With blocks of 3
    // partials, index 1 and 150 bytes written, that gives 3 + 1 + 1 = 5.
    private val transferredBlocks
        get() = partialBlocksCounts.take(currentBlockIndex).sum() + currentWrittenBytesCount / PARTIAL_BLOCK_SIZE +
                if (currentWrittenBytesCount % PARTIAL_BLOCK_SIZE != 0) 1 else 0
    // Partial writes still to send in the current area. getEstimatedTimeLeft uses it to scale the
    // time estimate.
    private val leftBlocks
        get() = totalPartialBlockCount - transferredBlocks

    private val disposables = CompositeDisposable()

    // Prefix returned by the device when the update starts. Every partial write sends it, and it
    // is persisted so a restore can reuse it.
    private lateinit var partialBlockIdentifier: FirmwareUpdatePartialBlockIdentifierVal
    private lateinit var currentBlock: ByteArray
    private lateinit var currentVerifier: ByteArray

    @Volatile
    private var startTime = 0L

    // Rolling average of the milliseconds taken by one partial write, including any retries of
    // that write.
    private val timeFilter = AverageFilter(TRANSFER_TIME_BUFFER)

    // The header is rebuilt from the manifest on each start. Reserved fields are zero-filled to
    // their declared sizes, and partCount comes from blocksCount.
    private val FirmwareUpdateManifest_1_0.activationHeader: FirmwareUpdateActivationHeaderVal
        get() {
            val header = FirmwareUpdateActivationHeaderVal()
            header.flags = FirmwareUpdateActivationHeaderFlagsVal(flags.toShort())
            header.partCount = FirmwareUpdateActivationHeaderPartCountVal(blocksCount.toLong())
            header.reserved1 = FirmwareUpdateActivationHeaderReserved1Val(ByteArray(
                    FirmwareUpdateActivationHeaderReserved1Val.BYTES))
            header.issueTimestamp = Converters.secTimestampFromEpoch(issueTimestamp)
            header.expiryTimestamp = Converters.secTimestampFromEpoch(expiryTimestamp)
            header.userDataCompatibility = FirmwareUpdateActivationHeaderUserDataCompatibilityVal(
                    userDataCompatibilityIdentifier)
            header.reserved2 = FirmwareUpdateActivationHeaderReserved2Val(ByteArray(
                    FirmwareUpdateActivationHeaderReserved2Val.BYTES))
            return header
        }

    // A SPAPI failure that carries no device error code
    private fun Throwable.isUncaughtSpapiException() = this is SpapiException && spapiError == null

    // Each input maps to exactly one handler. The handler both performs the step and queues
    // whichever input should follow.
    override fun transitionState(currentState: State, input: Input) = when (input) {
        is Input.Restore          -> restoreState()
        is Input.StartUpdate      -> startUpdate(input)
        is Input.PrepareBlock     -> prepareBlock(input)
        is Input.WritePartialBlock-> writeFwPartialBlock(input)
        is Input.VerifyBlock      -> verifyBlock(input)
        is Input.ActivateUpdate   -> activateUpdate(input)
    }

    // Rebuilds the in-memory position from the DAO. With no stored prefix, nothing is resumable,
    // so the stored state is cleared and a non-forced start is issued.
    private fun restoreState(): TransitionResult<State> {
        val prefix = firmwareUpdateDao.getPartialBlockPrefix(locus).blockingGet()
        if (prefix == null) {
            firmwareUpdateDao.clearSendingFirmwareState(locus).blockingAwait()
            return startUpgrading(false, 0)
        } else {
            partialBlockIdentifier = prefix
        }
        // Goes through the setter, so the partial counts are recomputed if the stored area differs
        // from the current one.
        currentUpdateAreaIndex = firmwareUpdateDao.getCodeAreaIndex(locus).blockingGet()
        currentBlockIndex = firmwareUpdateDao.getBlockIndex(locus).blockingGet()
        currentWrittenBytesCount = firmwareUpdateDao.getSentBytesCount(locus).blockingGet()
        loadBlocks(currentBlockIndex)
        // Picks the first unfinished step. If the block is only partly sent, writing resumes at
        // the stored byte count. If it is fully sent but not verified, it is verified. If it is
        // verified and not the last block, the preparation input goes on. If all blocks are
        // verified but not activated, activation runs. Otherwise the device only needs a reboot.
        return when {
            currentWrittenBytesCount < currentBlock.size -> startWritingPartialBlock(
                    currentWrittenBytesCount, 0)
            !firmwareUpdateDao.getBlockVerified(locus).blockingGet() -> startVerifyingBlock(0)
            // This passes the current index with a byte count equal to the block size. The queued
            // write input then finds the block full and moves straight to verification.
            currentBlockIndex < currentUpdateArea.blockPaths.size - 1 -> startBlockPreparation(
                    currentBlockIndex, currentWrittenBytesCount)
            !firmwareUpdateDao.getActivated(locus).blockingGet() -> startActivatingUpdate(0)
            else                                                         -> TransitionResult(State.WaitingForReboot)
        }
    }

    // Queues the StartUpdate input and reports StartingUpgrade with the same flags and retry
    // count.
    private fun startUpgrading(forceRestart: Boolean,
                               retry: Int): TransitionResult<State> {
        consume(Input.StartUpdate(forceRestart, retry))
        return TransitionResult(State.StartingUpgrade(forceRestart, retry))
    }

    // A forced start wipes both the stored state and the in-memory position before asking the
    // device to restart. A non-forced start leaves them as they are.
    private fun startUpdate(input: Input.StartUpdate): TransitionResult<State> {
        val forceRestart = input.forceRestart
        if (forceRestart) {
            firmwareUpdateDao.clearSendingFirmwareState(locus).blockingAwait()
            currentUpdateAreaIndex = 0
            currentBlockIndex = 0
            currentWrittenBytesCount = 0
        }

        val startParam = FirmwareUpdateStartFirmwareUpdateParamVal()
        startParam.clientFlags = FirmwareUpdateStartFirmwareUpdateParamClientFlagsVal(0L).apply {
            this.isForceRestart = forceRestart
        }
        startParam.activationHeader = manifest.activationHeader
        startParam.reserved1 = FirmwareUpdateStartFirmwareUpdateParamReserved1Val(ByteArray(
                FirmwareUpdateStartFirmwareUpdateParamReserved1Val.BYTES))
        startParam.activationMac = FirmwareUpdateActivationMacVal(ByteArray(
                FirmwareUpdateActivationMacVal.BYTES))
        // materialize() turns a failure into a notification instead of a thrown error. That lets
        // both outcomes be routed below without try/catch.
        val result = firmwareUpdate.ensurePermissions().andThen(
                firmwareUpdate.startFirmwareUpdate.execute(startParam)).materialize().blockingGet()
        return if (result.isOnNext) {
            val startResult = result.value!!
            processStartResult(startResult)
        } else {
            val e = result.error!!
            processStartError(input, e)
        }
    }

    // Maps a start failure to the next state. Unknown errors retry a non-forced start up to
    // MAX_START_RETRY times, then switch to forced starts with fresh retries, then abort. That
    // gives 4 non-forced attempts (retry 0 to 3), then 4 forced ones, before the abort.
    private fun processStartError(input: Input.StartUpdate,
                                  e: Throwable): TransitionResult<State> {
        val result = when ((e as? SpapiException)?.spapiError) {
            // Initial failures
            WFU_NO_ACCESS_KEY_FOUND,
            -> abort(e, false)

            // These errors abort and ask for the bundle to be downloaded again, because resending
            // the same manifest would fail the same way.
            WFU_ACTIVATION_HEADER_EXPIRED,
            WFU_INVALID_PART_COUNT,
            -> abort(e, true)

            // Device is expecting something else
            WFU_ALREADY_STARTED,
            -> startUpgrading(forceRestart = true, retry = 0)

            WFU_WAITING_FOR_ACTIVATE,
            -> startActivatingUpdate(0)

            WFU_WAITING_FOR_REBOOT,
            -> TransitionResult(State.WaitingForReboot)

            // Other Errors
            else -> when {
                // A SPAPI failure without a device code aborts but keeps the stored state, so a
                // later restore can resume.
                e.isUncaughtSpapiException() -> abort(e, false, clearState = false)
                input.retry < MAX_START_RETRY -> startUpgrading(input.forceRestart, retry = input.retry + 1)
                !input.forceRestart -> startUpgrading(forceRestart = true, retry = 0)
                else -> abort(e, false)
            }
        }

        SLog.e("WFU sender: failed to start", e)
        return result
    }

    // On READY_FOR_BLOCKS, sending always begins at block 0 of the current area with the new
    // prefix. On READY_FOR_ACTIVATION, blocks are skipped and the update goes straight to
    // activation.
    private fun processStartResult(result: FirmwareUpdateStartFirmwareUpdateReturnVal): TransitionResult<State> {
        val stateResult = when (result.successType!!.get() as FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal.Enum) {
            FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal.Enum.READY_FOR_BLOCKS -> {
                partialBlockIdentifier = result.partialBlockPrefix!!
                persistPartialBlockIdentifier()
                startBlockPreparation(0, 0)
            }
            FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal.Enum.READY_FOR_ACTIVATION -> {
                startActivatingUpdate(0)
            }
        }
        SLog.i("WFU sender: update started, %s", result.successType!!.get())
        return stateResult
    }

    // Clears the stored state first, then stores the new prefix and the current area index
    // together. A later restore then resumes in that area and never mixes old block counters with
    // the new prefix.
    private fun persistPartialBlockIdentifier() {
        firmwareUpdateDao.clearSendingFirmwareState(locus).blockingAwait()
        listOf(
                firmwareUpdateDao.setPartialBlockPrefix(locus, partialBlockIdentifier),
                firmwareUpdateDao.setCodeAreaIndex(locus, currentUpdateAreaIndex)).merge().blockingAwait()
    }

    // Loads the block and its verifier from disk, then writes from the given byte offset with a
    // fresh retry count.
    private fun prepareBlock(input: Input.PrepareBlock): TransitionResult<State> {
        currentBlockIndex = input.blockIndex
        loadBlocks(input.blockIndex)
        return startWritingPartialBlock(input.writtenBytes, 0)
    }

    // Block and verifier files are found by the same index in the current area's path lists, so
    // both lists must be at least as long as index.
    private fun loadBlocks(index: Int) {
        currentBlock = File(firmwareDirectory, currentUpdateArea.blockPaths[index]).readBytes()
        currentVerifier = File(firmwareDirectory,
                currentUpdateArea.blockVerifierPaths[index]).readBytes()
    }

    private fun createWritePartialBlockResult(writtenBytesCount: Int,
                                              retry: Int): TransitionResult<State> {
        return TransitionResult(State.WritingPartialBlock(writtenBytesCount, retry))
    }

    // Updates currentWrittenBytesCount before queueing, so the progress getters already reflect
    // the offset that is about to be written.
    private fun startWritingPartialBlock(writtenBytesCount: Int,
                                         retry: Int): TransitionResult<State> {
        val result = createWritePartialBlockResult(writtenBytesCount, retry)
        currentWrittenBytesCount = writtenBytesCount
        result.state.let {
            it as State.WritingPartialBlock
            consume(Input.WritePartialBlock(it.writtenBytes, it.retry))
        }

        return result
    }

    // Once the offset reaches the block size, nothing is left to send and the block goes to
    // verification.
    private fun writeFwPartialBlock(input: Input.WritePartialBlock): TransitionResult<State> {
        val writtenBytesCount = input.writtenBytes
        return when {
            writtenBytesCount < currentBlock.size -> writePartialBlock(input)
            else                                  -> startVerifyingBlock(0)
        }
    }

    // Sends one slice of the current block and decides what follows. A non-null value from the
    // blocking call is treated as the failure.
    private fun writePartialBlock(input: Input.WritePartialBlock): TransitionResult<State> {
        val retry = input.retry
        // Timing starts only on the first attempt, so retries count toward the sample for this
        // slice.
        if (retry == 0) {
            startTime = SystemClock.elapsedRealtime()
        }
        val blockSize = currentBlock.size
        val writtenBytesCount = input.writtenBytes
        // The last slice is cut at the block size. With a 250-byte block at offset 204, the slice
        // is 46 bytes and ends at 250.
        val nextWrittenBytesCount = minOf(writtenBytesCount + PARTIAL_BLOCK_SIZE, blockSize)
        val currentTransferBlock = currentBlock.copyOfRange(writtenBytesCount,
                nextWrittenBytesCount)
        val param = FirmwareUpdateWritePartialBlockParamVal()
        param.identifier = partialBlockIdentifier
        param.seqNum = FirmwareUpdateWritePartialBlockParamSeqNumVal(input.seqNumber.toShort())
        param.data = FirmwareUpdateWritePartialBlockParamDataVal(currentTransferBlock)

        val result = firmwareUpdate.ensurePermissions().andThen(
                firmwareUpdate.writePartialBlock.execute(param)).blockingGet()

        // On success, the new offset is saved before the next input is queued. If more bytes
        // remain, writing continues from the new offset with retry 0. Otherwise the block moves to
        // verification.
        return result?.run { processWriteBlockError(input, this) } ?: run {
            persistSentBlockState(blockEnd = nextWrittenBytesCount, blockSize = blockSize)
            (if (nextWrittenBytesCount < blockSize) processWriteBlockResult(
                    input,
                    nextWrittenBytesCount - writtenBytesCount,
                    useRetry = false) else startVerifyingBlock(0)).also {
                // Adds the elapsed time of this slice to the average used by getEstimatedTimeLeft.
                timeFilter.filter((SystemClock.elapsedRealtime() - startTime).toFloat())
                SLog.i("WFU sender: partial block has been written from %s to %s out of %s",
                        writtenBytesCount, nextWrittenBytesCount, currentBlock.size)
            }
        }
    }

    // Resumes writing at the offset moved by progress, clamped at 0. The retry count is bumped
    // only for a plain retry and resets to 0 otherwise.
    private fun processWriteBlockResult(input: Input.WritePartialBlock,
                                        progress: Int,
                                        useRetry: Boolean): TransitionResult<State> {
        return startWritingPartialBlock(
                maxOf(0, input.writtenBytes + progress), if (useRetry) input.retry + 1 else 0)
    }

    // Maps a write failure to the next state. Unknown errors retry the same slice up to
    // MAX_START_RETRY times, then force a full restart.
    private fun processWriteBlockError(input: Input.WritePartialBlock,
                                       e: Throwable): TransitionResult<State> {
        val result = when ((e as? SpapiException)?.spapiError) {
            WFU_WAITING_FOR_ACTIVATE -> startActivatingUpdate(0)

            // The device already has this slice, so the offset skips ahead by PARTIAL_BLOCK_SIZE,
            // for example from 102 to 204.
            WFU_PARTIAL_BLOCK_ALREADY_RECEIVED -> processWriteBlockResult(input,
                    progress = PARTIAL_BLOCK_SIZE, useRetry = false)

            // The device is missing the previous slice, so the offset steps back by
            // PARTIAL_BLOCK_SIZE. At offset 0 it stays at 0 because of the clamp.
            WFU_PARTIAL_BLOCK_MISSING,
            -> processWriteBlockResult(input, progress = -PARTIAL_BLOCK_SIZE, useRetry = false)

            // When the image targets the active area, the next area in the manifest is tried with
            // a fresh non-forced start. If no area is left, the update aborts without a
            // redownload.
            WFU_IMAGE_IS_TARGETING_ACTIVE_AREA,
            -> tryNextUpdateArea({ startUpgrading(false, 0) },
                    fallback = { abort(e, false) })

            // Start a new update file
            WFU_INVALID_UPDATE_ID,
            WFU_START_FAILURE_ON_PARTIAL_BLOCK,
            WFU_PREV_BLOCK_INCORRECT_SIZE_MULTIPLE,
            WFU_NOT_STARTED,
            -> startUpgrading(true, 0)

            WFU_FIRMWARE_VERSION_WAS_DEPRECATED,
            WFU_BLOCK_PARTIAL_HEADER_TOO_SMALL,
            WFU_BLOCK_HEADER_TOO_SMALL,
            WFU_SECURITY_DOMAIN_MISMATCH,
            WFU_IMAGE_SIZE_NOT_MULTIPLE_OF_PAGE_SIZE,
            WFU_EXPECTING_DUAL_AREA_IMAGE,
            WFU_INVALID_IMAGE_TYPE,
            WFU_INVALID_CRYPTO_TYPE,
            WFU_INCOMPATIBLE_HARDWARE_TYPE,
            WFU_CHAINED_PARTS_EXCEEDS_PART_COUNT,
            WFU_INVALID_CRYPTO_TYPE_IN_CHAIN,
            WFU_WRITE_EXCEEDS_NVM_STAGING_AREA_SIZE,
            -> {
                SLog.issue("WFU", "SPAPI Error During Firmware Update", "%s", e.message)
                abort(e,
                        redownload = true)
            }

            // The device wants no more writes, so the block moves on to verification.
            WFU_NOT_EXPECTING_BLOCK_WRITE -> startVerifyingBlock(0)

            // Other Errors
            else -> when {
                // An interrupted thread or a SPAPI failure without a code aborts but keeps the
                // stored state for a later restore.
                e.isUncaughtSpapiException() || e is InterruptedException -> abort(
                        e, false, clearState = false)

                input.retry < MAX_START_RETRY -> processWriteBlockResult(input, 0, useRetry = true)

                else -> startUpgrading(forceRestart = true, retry = 0)
            }

        }

        SLog.e("WFU sender: failed to write a partial block", e)

        return result
    }

    // The byte offset is written asynchronously and its result is not awaited. When the block is
    // complete, the unverified flag is written synchronously, so a restore verifies the block
    // again.
    private fun persistSentBlockState(blockEnd: Int, blockSize: Int) {
        firmwareUpdateDao.setSentBytesCount(locus, blockEnd).subscribeOn(Schedulers.io()).subscribe()
        if (blockEnd == blockSize) {
            firmwareUpdateDao.setBlockVerified(locus, false).blockingAwait()
        }
    }

    // Queues verification of the current block with the given retry count.
    private fun startVerifyingBlock(retry: Int): TransitionResult<State> {
        consume(Input.VerifyBlock(retry))
        return TransitionResult(State.VerifyingBlock(retry))
    }

    // Sends the current block's verifier. A non-null value from the blocking call is treated as
    // the error.
    private fun verifyBlock(input: Input.VerifyBlock): TransitionResult<State> {
        val result = connector.firmwareUpdate.ensurePermissions().andThen(connector.firmwareUpdate.verifyBlock.execute(
                FirmwareUpdateVerifyBlockParamVal(currentVerifier))).blockingGet()

        return result?.let { processVerifyError(input, it) } ?: processVerifyResult()
    }

    private fun tryNextUpdateArea(
            intendedResult: () -> TransitionResult<State>,
            fallback: () -> TransitionResult<State>): TransitionResult<State> {
        // The area index is advanced before intendedResult runs, so the input that it queues
        // runs against the new area and its recomputed block counts.
        return when (currentUpdateAreaIndex < manifest.updateAreas.size - 1) {
            true -> {
                currentUpdateAreaIndex += 1
                intendedResult()
            }
            else -> fallback()
        }
    }

    // Moves to the next area and verifies the same block index against that area's files, because
    // the device may hold a different area's image.
    private fun verifyInNextUpdateArea(
            fallback: () -> TransitionResult<State>): TransitionResult<State> =
            tryNextUpdateArea({
                loadBlocks(currentBlockIndex)
                startVerifyingBlock(0)
            }, fallback)

    // Verification failures first try the remaining areas and abort with a redownload when none is
    // left. An authentication-busy error retries up to MAX_START_RETRY times and then aborts.
    private fun processVerifyError(input: Input.VerifyBlock,
                                   e: Throwable): TransitionResult<State> {
        val result = when ((e as? SpapiException)?.spapiError) {
            // Verification failures: try the next update area before giving up
            WFU_DIGEST_CHECK_FAILED,
            WFU_FULL_DIGEST_CHECK_FAILED_VERIFY,
            WFU_VERIFIER_BLOCK_INVALID_SIZE,
            WFU_VERIFIER_FAILED_CBCMAC_CHECK,
            WFU_FIRMWARE_ECC_VERIFY_FAILED,
            WFU_INVALID_CRYPTO_TYPE,
            WFU_VERIFY_ERROR_INCOMPLETE_BLOCK,
            -> verifyInNextUpdateArea(fallback = { abort(e, true) })

            // Start a new update file
            WFU_NOT_EXPECTING_VERIFY, -> startUpgrading(true, 0)

            WFU_NO_ACCESS_KEY_FOUND -> abort(e, false)
            CRYPTO_AUTH_BUSY,
            -> if (input.retry < MAX_START_RETRY) startVerifyingBlock(input.retry + 1) else abort(e, false)

            // Other Errors
            else -> {
                when {
                    e.isUncaughtSpapiException() -> abort(e, false,
                            clearState = false)

                    // Unknown errors retry verification, then fall back to a forced restart
                    // instead of aborting.
                    input.retry < MAX_START_RETRY -> startVerifyingBlock(input.retry + 1)

                    else -> startUpgrading(true, 0)
                }
            }
        }

        SLog.e("WFU sender: failed to verify block %s", e, currentBlockIndex)
        return result
    }

    // Stores the verified flag first. For a non-final block, it stores the next index with a zero
    // byte offset before queueing that block's preparation. After the last block it moves to
    // activation.
    private fun processVerifyResult(): TransitionResult<State> {
        firmwareUpdateDao.setBlockVerified(locus, true).blockingAwait()
        val result = when {
            (currentBlockIndex + 1) < blocksCount -> {
                val newIndex = currentBlockIndex + 1
                firmwareUpdateDao.setBlockIndex(locus, newIndex).blockingAwait()
                firmwareUpdateDao.setSentBytesCount(locus, 0).blockingAwait()
                startBlockPreparation(newIndex, 0)
            }
            else                                  -> startActivatingUpdate(0)
        }
        SLog.i("WFU sender: block was verified %s of %s", currentBlockIndex, blocksCount)
        return result
    }

    private fun startBlockPreparation(blockIndex: Int,
                                      writtenBytes: Int): TransitionResult<State> {
        consume(Input.PrepareBlock(blockIndex, writtenBytes))
        return TransitionResult(State.PreparingBlock)
    }

    // Activation is always scheduled for the next reboot, and that flag travels with the input and
    // the state.
    private fun startActivatingUpdate(retry: Int): TransitionResult<State> {
        val flag = FirmwareUpdateActivateParamScheduleFlagVal.Enum.SCHEDULE_UPDATE_AT_REBOOT
        consume(Input.ActivateUpdate(flag, retry))
        return TransitionResult(State.ActivatingUpdate(flag, retry))
    }

    // Reads the activation MAC of the current area. That area may differ from area 0 if an earlier
    // failure moved to a later one.
    private fun activateUpdate(input: Input.ActivateUpdate): TransitionResult<State> {
        val param = FirmwareUpdateActivateParamVal()
        val mac = File(firmwareDirectory, currentUpdateArea.activationMacPath).readBytes()
        param.mac = FirmwareUpdateActivationMacVal(mac)
        param.scheduleFlag = FirmwareUpdateActivateParamScheduleFlagVal(input.flag)
        val activateResult = connector.firmwareUpdate.ensureAndClearPermissions {
            activate.execute(
                    param)
        }.blockingGet()

        return activateResult?.let { processActivateError(input, it) } ?: processActivateResult()
    }

    // Records the activation in the DAO before reporting WaitingForReboot, so a restore ends in
    // that state without activating again.
    private fun processActivateResult(): TransitionResult<State> {
        firmwareUpdateDao.setActivated(locus, true).blockingAwait()

        /* The device is now waiting for a reboot. */
        SLog.i("WFU sender: update was activated")
        return TransitionResult(State.WaitingForReboot)
    }

    // A rejected MAC re-verifies the current block in the next area, because that area's
    // activation MAC may be the one the device expects. If no area is left, the update restarts by
    // force.
    private fun processActivateError(input: Input.ActivateUpdate,
                                     e: Throwable): TransitionResult<State> {
        val result = when ((e as? SpapiException)?.spapiError) {
            // Activation MAC rejected: try the next update area
            WFU_ACTIVATION_MAC_COMPARISON_FAILED,
            WFU_ACTIVATION_MAC_DOESNT_MATCH_CACHE,
            -> verifyInNextUpdateArea(fallback = { startUpgrading(true, 0) })

            WFU_INVALID_ACTIVATE_REQUEST_TO_DSP,
            WFU_INTERNAL_ERROR_CORRUPT_FLAG,
            -> abort(e, true)

            // Try activating again
            WFU_DIGEST_OK_NOT_ACTIVATED -> startActivatingUpdate(0)
            // Restart the update from the beginning
            WFU_NOT_EXPECTING_ACTIVATE,
            -> startUpgrading(forceRestart = true, retry = 0)

            // Other Errors
            else -> when {
                // Unknown errors retry activation up to MAX_START_RETRY times, then abort without
                // a redownload.
                e.isUncaughtSpapiException() -> abort(e, false, clearState = false)
                input.retry < MAX_START_RETRY -> startActivatingUpdate(retry = input.retry + 1)
                else -> abort(e, false)
            }
        }
        SLog.i("WFU sender: failed to activate update", e)
        return result
    }

    // Wraps any failure from the first partial-count computation, including manifest loading, so
    // callers see one exception type.
    class StartupException(cause: Throwable) : Exception(
            "WfuTransferManager.start() failed", cause)

    // Must be called once before progress queries. It computes the partial counts and then queues
    // Restore, which starts the whole chain.
    @Throws(StartupException::class)
    fun start() {
        /**
         * In debug builds, every state change is logged. The subscription is held so dispose() can
         * release it.
         */
        if (appBuildType.isDebug) disposables += internalState.subscribe {
            SLog.d("WFU transfer manager state for locus %s: %s", locus, it)
        }
        try {
            updatePartialBlocksCount()
        } catch (ex: Throwable) {
            throw StartupException(ex)
        }
        consume(Input.Restore)
    }

    private fun updatePartialBlocksCount() {
        partialBlocksCounts = currentUpdateArea.blockPaths.map {
            val fileLength = File(firmwareDirectory, it).length()
            (fileLength / PARTIAL_BLOCK_SIZE + if (fileLength % PARTIAL_BLOCK_SIZE != 0L) 1 else 0).toInt()
        }.toIntArray()
        totalPartialBlockCount = partialBlocksCounts.sum()
    }

    // Stops the state machine and the debug logging, blocks until permissions are cleared, and
    // only then calls the owner's onDispose callback.
    override fun dispose() {
        super.dispose()
        disposables.clear()
        firmwareUpdate.clearPermissions().blockingAwait()
        onDispose()
    }

    // With clearState, both the stored transfer state and any stored aborted checksum are erased.
    // With redownload, the manifest's MD5 is then stored as the aborted checksum. This order keeps
    // that checksum from being erased by the clear.
    private fun abort(e: Throwable,
                      redownload: Boolean,
                      clearState: Boolean = true): TransitionResult<State> {
        if (clearState) {
            listOf(
                    firmwareUpdateDao.clearSendingFirmwareState(locus),
                    firmwareUpdateDao.setBundleAbortedChecksum(locus, null)).merge(null).blockingAwait()
        }

        if (redownload) {
            SLog.issue("Firmware update", "Failed to transfer bundle", "Error: %s", e)
            firmwareUpdateDao.setBundleAbortedChecksum(locus, manifest.calculateMd5()).blockingAwait()
        }
        return TransitionResult(State.Aborted(e, redownload))
    }

    // Fraction of partial writes done in the current area, from 0 to 1. Returns NaN when there are
    // no partial writes to count, including before start().
    fun getProgress() = if (totalPartialBlockCount != 0) transferredBlocks.toFloat() / totalPartialBlockCount.toFloat() else Float.NaN

    // Multiplies the average per-slice milliseconds by the slices left and rounds up, so 25 slices
    // at 40 ms give 1000. Returns null while the filter reports NaN.
    fun getEstimatedTimeLeft(): Long? = timeFilter.value.takeUnless { it.isNaN() }
            ?.let { ceil(leftBlocks * it) }
            ?.toLong()

    sealed class Input {
        object Restore : Input()

        class StartUpdate(val forceRestart: Boolean, val retry: Int) : Input()

        class PrepareBlock(val blockIndex: Int, val writtenBytes: Int) : Input()

        // With PARTIAL_BLOCK_SIZE 102 and 204 bytes written, the sequence number is 2.
        class WritePartialBlock(val writtenBytes: Int, val retry: Int) : Input() {
            // Sequence numbers wrap around within the UInt8 range
            val seqNumber = writtenBytes / PARTIAL_BLOCK_SIZE % MAX_NUMBER_OF_SEQUENCES
        }

        class VerifyBlock(val retry: Int) : Input()

        class ActivateUpdate(val flag: FirmwareUpdateActivateParamScheduleFlagVal.Enum, val retry: Int) : Input()
    }

    // WaitingForReboot and Aborted are the terminal states given to the base Fsm.
    sealed class State {
        object Idle : State()

        object Restoring : State()

        class StartingUpgrade(private val forceRestart: Boolean = false, val retry: Int) : State()

        object PreparingBlock : State()

        class WritingPartialBlock(val writtenBytes: Int, val retry: Int) : State()

        data class VerifyingBlock(val retry: Int) : State()

        data class ActivatingUpdate(val flag: FirmwareUpdateActivateParamScheduleFlagVal.Enum, val retry: Int) : State()

        object WaitingForReboot : State()

        class Aborted(val reason: Throwable, val redownload: Boolean) : State()
    }

    // MAX_START_RETRY is shared by the start, write, verify and activate steps as their retry
    // limit.
    private companion object {
        private const val MAX_START_RETRY = 3
        private const val PARTIAL_BLOCK_SIZE = 102
        private const val TRANSFER_TIME_BUFFER = 20
        private val MAX_NUMBER_OF_SEQUENCES = 1 shl IntValue.UInt8.SIZE
    }
}
