/*
 * Shows the sound check screen: one pager page per locus, a modal dialog for recording and
 * playback, notification dialogs, a snackbar that offers undo after a delete, and sharing of
 * recordings. The presenter calls the view methods here (laterality, locus, state, list and error
 * updates), and this fragment sends user actions from the pages, the dialogs and the menu back to
 * the presenter. State shared across methods includes the current loci, the file loaded in the
 * single MediaPlayer, and the analytics flags; these are written to the Bundle in
 * onSaveInstanceState and read back in onViewCreated. The MediaPlayer lives from onCreate to
 * onDestroy, and the position ticker plus the player preparation are Rx subscriptions that onStop
 * clears.
 */
package com.privario.nucleussmart.soundcheck.ui.fragment

import android.app.Activity
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.format.DateUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import androidx.annotation.VisibleForTesting
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.privario.nucleussmart.core.getNavigation
import com.privario.nucleussmart.core.model.RecordingFile
import com.privario.nucleussmart.core.startSafeIntent
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.nucleussmart.soundcheck.R
import com.privario.nucleussmart.soundcheck.databinding.FragmentSoundCheckBinding
import com.privario.nucleussmart.soundcheck.screen.SoundCheck
import com.privario.nucleussmart.soundcheck.ui.adapter.SoundCheckPagerAdapter
import com.privario.nucleussmart.soundcheck.ui.view.LockableViewPager
import com.privario.nucleussmart.soundcheck.ui.view.SoundCheckDetailFragment
import com.privario.nucleussmart.soundcheck.util.getComponent
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.getAudioManager
import com.privario.sabretooth.util.setGone
import com.privario.spapi.`val`.AudioInputDeviceModelVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import com.google.android.material.snackbar.Snackbar
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Implements the view contract and the listener interfaces of the detail pages, the
 * recording/playback dialog and the notification dialogs, so callbacks from all these child
 * fragments arrive here.
 */
class SoundCheckFragment : BaseMvpFragment<SoundCheck.View, SoundCheck.Presenter>(), SoundCheck.View, SoundCheckDetailFragment.Listener,
    SoundCheckDialogFragment.Listener, SoundCheckNotificationDialogFragment.Listener {

    /**
     * Holds the player preparation and the playback position ticker; clear() in onStop drops them
     * but leaves the container usable for later subscriptions.
     */
    private val disposables = CompositeDisposable()

    override val bindingWrapper = ViewBindingWrapper(FragmentSoundCheckBinding::inflate)

    private val binding: FragmentSoundCheckBinding
        get() = bindingWrapper.requireBinding()

    private val pager: LockableViewPager
        get() = binding.pager

    /**
     * The cast fails if no adapter has been set yet, so callers depend on onLateralityChanged or
     * restored state having assigned one.
     */
    private val pagerAdapter: SoundCheckPagerAdapter
        get() = pager.adapter as SoundCheckPagerAdapter

    /**
     * Derived on every read: null until loci is known, Bilateral(false) for two loci, and
     * Unilateral for any other count. For example, loci = [LEFT, RIGHT] gives Bilateral and [LEFT]
     * gives Unilateral.
     */
    private val laterality: Laterality?
        get() = loci?.let { loci -> if (loci.size == 2) Laterality.Bilateral(false) else Laterality.Unilateral() }

    /**
     * Pager page list, set by onLateralityChanged or restored from saved ordinals. showModalWindow
     * needs it non-null because it reads laterality with !!.
     */
    private var loci: List<Locus>? = null

    /**
     * Looked up by tag on every access instead of being stored, so a dialog that the fragment
     * manager recreated is still found. It is null when no dialog is attached.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val modalWindow: SoundCheckDialogFragment?
        get() = childFragmentManager.findFragmentByTag(TAG_SOUND_CHECK_DIALOG) as? SoundCheckDialogFragment

    /**
     * One player per fragment instance: created in onCreate, reset before each preparation and
     * released in onDestroy.
     */
    private lateinit var mediaPlayer: MediaPlayer

    /**
     * The current delete-undo snackbar, kept so that recording, playback or onStop can dismiss it.
     */
    private var snackbar: Snackbar? = null

    /**
     * The recording loaded in the player, paired with its list position. The position is passed to
     * deleteRecording, and both values are saved across recreation.
     */
    private var playbackRecordingFile: Pair<RecordingFile, Int>? = null

    /**
     * Recording count per locus, filled by onRecordingListChanged; the visited-screen event waits
     * until every locus in loci has a count.
     */
    private var analyticsNumRecordings = BiPair.Nullable<Int>()

    private var analyticsLoggedVisitedScreen = false

    /**
     * Reset when a file is loaded, after a seek and on completion, so the play event is logged
     * once per run from those points.
     */
    private var analyticsLoggedPlay = false

    override fun createPresenter(): SoundCheck.Presenter {
        return getComponent(this).soundCheckPresenter()
    }

    /**
     * Set when a Recording state arrives, and cleared by Stopping and Playback. If an idle state
     * arrives while this is still set and the modal is visible, the recording ended without a
     * Stopping state, so the generic unable-to-start dialog is shown.
     */
    private var showUnableToStartGenericDialog = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called and add the info item.
        setHasOptionsMenu(true)
        // Created here rather than with the view because onViewCreated may call preparePlayback
        // while restoring.
        mediaPlayer = MediaPlayer()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The item is built in code, not inflated; its id is matched in onOptionsItemSelected.
        menu.add(0, R.id.action_info, 0, R.string.sound_check_info_cd).apply {
            setIcon(R.drawable.ic_action_info)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pager.run {
            // Pages change only through the locus buttons and the presenter, never by swiping. A
            // limit of 1 keeps the neighbouring page alive, so with two loci both pages stay
            // created.
            isSwipeLocked = true
            offscreenPageLimit = 1
        }

        binding.btnLeft.setOnClickListener { presenter.setCurrentLocus(Locus.LEFT) }
        binding.btnRight.setOnClickListener { presenter.setCurrentLocus(Locus.RIGHT) }

        if (savedInstanceState != null) {
            // Maps the saved ordinals back to loci by index. A missing key leaves loci null, and
            // in that case no adapter is built here.
            val loci = savedInstanceState.getIntegerArrayList(STATE_LOCI)?.map { Locus.values[it] }?.toList()
            if (loci != null) {
                pager.adapter = SoundCheckPagerAdapter(childFragmentManager, loci).also {
                    // Restores the adapter's own page state; the class loader is passed so that
                    // parcelled values can be read.
                    it.restoreState(savedInstanceState, SoundCheckPagerAdapter::class.java.classLoader)
                }
            }
            this.loci = loci
            // Locus buttons are hidden for single-locus setups; a null laterality is not
            // Unilateral.
            binding.containerLocusSelection.setGone(laterality is Laterality.Unilateral)

            // A missing key gives -1, getOrNull returns null and the whole block, including
            // playback restore, is skipped. Playback is restored only when a current locus was
            // saved.
            savedInstanceState.getInt(STATE_CURRENT_LOCUS, -1).let(Locus.values::getOrNull)?.let { locus ->
                presenter.setCurrentLocus(locus)
                savedInstanceState.getParcelable<RecordingFile>(STATE_PLAYBACK_RECORDING_FILE)?.let { recordingFile ->
                    val recordingFileIndex = savedInstanceState.getInt(STATE_PLAYBACK_RECORDING_FILE_INDEX)
                    val playbackPosition = savedInstanceState.getInt(STATE_PLAYBACK_POSITION, 0)
                    playbackRecordingFile = Pair(recordingFile, recordingFileIndex)
                    // Reloads the file and seeks to the saved position; preparation leaves the
                    // dialog paused rather than playing.
                    preparePlayback(locus, recordingFile.audioFile, playbackPosition)
                }
            }
            // Restored so that recreation does not log the visited-screen and play events a second
            // time.
            analyticsLoggedVisitedScreen = savedInstanceState.getBoolean(STATE_ANALYTICS_LOGGED_VISITED_SCREEN)
            analyticsLoggedPlay = savedInstanceState.getBoolean(STATE_ANALYTICS_LOGGED_PLAY)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_info -> {
                presenter.processInfoSelected()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // let is used without ?., so the block also runs when there is no URI and then reaches the
        // clear call.
        data?.data.let { uri ->
            if (requestCode == SAVE_LOCALLY_REQUEST_CODE &&
                resultCode == Activity.RESULT_OK &&
                uri != null
            ) {
                requireContext().contentResolver.openOutputStream(uri)?.let { outputStream ->
                    presenter.saveSharedRecordingToLocalDevice(outputStream)
                    return
                }
            }
            presenter.clearSharedRecording()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Loci are stored as ordinals in an ArrayList because the Bundle takes integer array
        // lists; onViewCreated reverses this mapping.
        presenter.currentLocus?.let { currentLocus ->
            outState.putInt(STATE_CURRENT_LOCUS, currentLocus.ordinal)
        }
        loci?.let { loci ->
            outState.putIntegerArrayList(STATE_LOCI, ArrayList(loci.map { it.ordinal }))
        }
        playbackRecordingFile?.let { (recordingFile, recordingFileIndex) ->
            outState.putParcelable(STATE_PLAYBACK_RECORDING_FILE, recordingFile)
            outState.putInt(STATE_PLAYBACK_RECORDING_FILE_INDEX, recordingFileIndex)
            // The player's live position is saved so that onViewCreated can seek back to the same
            // point.
            outState.putInt(STATE_PLAYBACK_POSITION, mediaPlayer.currentPosition)
        }
        outState.putBoolean(STATE_ANALYTICS_LOGGED_VISITED_SCREEN, analyticsLoggedVisitedScreen)
        outState.putBoolean(STATE_ANALYTICS_LOGGED_PLAY, analyticsLoggedPlay)
    }

    override fun onDestroy() {
        mediaPlayer.release()
        super.onDestroy()
    }

    override fun onStop() {
        // Dismissing the snackbar raises a manual dismiss event, which reports
        // processUndoDismissed to the presenter. Clearing the disposables stops the position
        // ticker and any pending preparation callback.
        dismissRecordingDeletedSnackbar()
        disposables.clear()
        super.onStop()
    }

    override fun onLateralityChanged(laterality: Laterality, defaultLocus: Locus) {
        // Compares the derived laterality, so a repeated call with the same setup keeps the
        // current adapter and its pages. On the first call laterality is null, so the method
        // continues.
        if (this.laterality == laterality) {
            return
        }

        // Bilateral shows a page for every locus; any other laterality shows only the default
        // locus.
        val loci = when (laterality) {
            is Laterality.Bilateral -> Locus.values().toList()
            else -> listOf(defaultLocus)
        }
        // Keeps the presenter's locus when it has one, so a change of setup does not jump to the
        // default locus.
        val locusToSelect = presenter.currentLocus ?: defaultLocus

        // Assigned before the adapter and the visibility update so that the derived laterality
        // already matches the new setup.
        this.loci = loci
        presenter.setCurrentLocus(locusToSelect)
        pager.adapter = SoundCheckPagerAdapter(childFragmentManager, loci)
        binding.containerLocusSelection.setGone(laterality is Laterality.Unilateral)

        // Loci are now known, so the event may fire if every count has already arrived.
        logVisitedScreenIfNeeded()
    }

    override fun onLocusChanged(locus: Locus) {
        // Page index is taken as the locus ordinal, which matches the bilateral page list built
        // from Locus.values().
        pager.setCurrentItem(locus.ordinal)
        updateLocusSelectorButtons(locus)
    }

    override fun onRecordingListClick(locus: Locus, recordingFile: RecordingFile, position: Int) {
        presenter.processRecordingSelected(locus, recordingFile, position)
    }

    /**
     * A swipe deletes right away; the snackbar shown in onRecordingDeleted offers undo.
     */
    override fun onRecordingListSwipe(locus: Locus, recordingFile: RecordingFile, position: Int) {
        presenter.deleteRecording(recordingFile, position)
    }

    /**
     * Handled in two passes: the first controls the dialogs and whether recording is allowed, and
     * the second shows or hides the page's not-available message.
     */
    override fun onStateChanged(locus: Locus, state: SoundCheck.State) {
        when (state) {
            is SoundCheck.State.InitiallyUnknown,
            is SoundCheck.State.Unavailable,
            is SoundCheck.State.ProcessorDisconnected,
            is SoundCheck.State.ProcessorUnsupported,
            is SoundCheck.State.DeviceUnsupported,
            is SoundCheck.State.AudioInputUnsupported,
            is SoundCheck.State.Available -> {
                // Only the modal that belongs to this locus is affected; any of these idle states
                // closes it.
                modalWindow?.takeIf { it.locus == locus }?.let { modalWindow ->
                    if (modalWindow.isVisible && showUnableToStartGenericDialog) {
                        showNotificationDialog(SoundCheckNotificationDialogFragment.Type.UNABLE_TO_START_RECORDING_GENERIC)
                        getComponent(this)
                            .provideSoundCheckAnalyticsLogger()
                            .logRecordingCannotStart()
                        showUnableToStartGenericDialog = false
                    }
                    modalWindow.dismiss()
                }
                // Recording is enabled only for Available; all the other states in this group
                // disable it.
                pagerAdapter.updateRecordingAvailability(locus, state is SoundCheck.State.Available)
            }
            is SoundCheck.State.StreamingStateIncompatible -> {
                // Kept enabled even though the state is not Available.
                pagerAdapter.updateRecordingAvailability(locus, true)
            }
            is SoundCheck.State.Recording -> {
                showUnableToStartGenericDialog = true
                dismissRecordingDeletedSnackbar()

                // Missing audio input fields fall back to MICS_ONLY and NOT_APPLICABLE for the
                // dialog.
                val audioInputType = state.audioInput.audioInputType?.get() ?: AudioInputTypeVal.Enum.MICS_ONLY
                val audioInputDeviceModel = state.audioInput.deviceModel?.get() ?: AudioInputDeviceModelVal.Enum.NOT_APPLICABLE
                showModalWindow(locus, audioInputType, audioInputDeviceModel, SoundCheckDialogFragment.State.RECORDING)
            }
            is SoundCheck.State.Stopping -> {
                // Cleared so that the idle state that follows only dismisses the modal and does
                // not show the generic dialog.
                showUnableToStartGenericDialog = false
                when (state.stopReason) {
                    SoundCheck.StopReason.SOUND_PROCESSOR_TRIGGERED, SoundCheck.StopReason.APP_BACKGROUND -> {
                        showNotificationDialog(SoundCheckNotificationDialogFragment.Type.RECORDING_STOPPED)
                    }
                    SoundCheck.StopReason.INTERFERENCE_BLOCK, SoundCheck.StopReason.INTERFERENCE_OVER_TIME -> {
                        showNotificationDialog(SoundCheckNotificationDialogFragment.Type.RECORDING_INTERFERENCE)
                    }
                    else -> {
                        // do nothing
                    }
                }
                // Logged for every stop reason, including those that show no dialog.
                getComponent(this)
                    .provideSoundCheckAnalyticsLogger()
                    .logRecordingStop(state.stopReason)
            }
            is SoundCheck.State.Playback -> {
                showUnableToStartGenericDialog = false
                dismissRecordingDeletedSnackbar()

                // An open modal is reused and switched to loading; otherwise a new one is built
                // from the input type and device model stored with the recording.
                modalWindow?.let { modalWindow ->
                    modalWindow.setState(SoundCheckDialogFragment.State.PLAYBACK_LOADING)
                } ?: run {
                    showModalWindow(
                        locus,
                        state.recordingFile.record.audioInputType,
                        state.recordingFile.record.audioInputDeviceModel,
                        SoundCheckDialogFragment.State.PLAYBACK_LOADING
                    )
                }

                // Stores the file and its list position for share, delete and state saving, then
                // loads the file from the start.
                playbackRecordingFile = Pair(state.recordingFile, state.position)
                preparePlayback(locus, state.recordingFile.audioFile)
                analyticsLoggedPlay = false
            }
            SoundCheck.State.Validating -> {
                // do nothing
            }
        }

        // Second pass. Playback and Validating leave any current message as it is.
        val adapter = pagerAdapter
        when (state) {
            is SoundCheck.State.ProcessorDisconnected -> {
                adapter.showNotAvailableMessage(locus, getText(R.string.sound_check_processor_disconnected))
                getComponent(this)
                    .provideSoundCheckAnalyticsLogger()
                    .logSoundProcessorDisconnected()
            }
            is SoundCheck.State.ProcessorUnsupported -> {
                adapter.showNotAvailableMessage(locus, getText(R.string.sound_check_processor_unsupported))
            }
            is SoundCheck.State.DeviceUnsupported -> {
                adapter.showNotAvailableMessage(locus, getText(R.string.sound_check_device_unsupported))
                getComponent(this)
                    .provideSoundCheckAnalyticsLogger()
                    .logUnsupportedPhone()
            }
            is SoundCheck.State.AudioInputUnsupported -> {
                adapter.showNotAvailableMessage(locus, getText(R.string.sound_check_audio_input_unsupported))
                getComponent(this)
                    .provideSoundCheckAnalyticsLogger()
                    .logUnsupportedAudioSource(state.audioInput.audioInputType?.get(), state.audioInput.deviceModel?.get())
            }
            is SoundCheck.State.StreamingStateIncompatible,
            is SoundCheck.State.InitiallyUnknown,
            is SoundCheck.State.Unavailable,
            is SoundCheck.State.Available,
            is SoundCheck.State.Recording,
            is SoundCheck.State.Stopping -> {
                adapter.hideNotAvailableMessage(locus)
            }
            is SoundCheck.State.Validating,
            is SoundCheck.State.Playback -> {
                // do nothing
            }
        }
    }

    /**
     * The presenter decides the play/pause toggle; this method only drives the player and the
     * dialog state.
     */
    override fun onPlaybackStateChanged(locus: Locus, isPlaying: Boolean) {
        if (isPlaying) {
            startPlayback()
        } else {
            pausePlayback()
        }
    }

    override fun onPlaybackSeek(dialog: SoundCheckDialogFragment, seekTime: Int) {
        // MediaPlayer.seekTo takes milliseconds. Resetting the flag means the next play after a
        // seek is logged again.
        mediaPlayer.seekTo(seekTime)
        analyticsLoggedPlay = false
    }

    override fun onRecordingTimeChanged(locus: Locus, time: Long) {
        modalWindow?.setRecordingTime(time)
    }

    override fun onShowInfo() {
        requireContext().getNavigation().run { this@SoundCheckFragment.onSoundCheckStartInfo() }
    }

    override fun onShowBluetoothSettings() {
        // Opens the system Bluetooth settings screen in a new task.
        startSafeIntent(
            Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun onRecordingAdded(locus: Locus, recordingFile: RecordingFile, position: Int) {
        pagerAdapter.insertRecordingListItem(locus, recordingFile, position)

        // Duration is converted from milliseconds to whole seconds by truncation, so 2999 ms is
        // logged as 2.
        getComponent(this)
            .provideSoundCheckAnalyticsLogger()
            .logRecordingSave(TimeUnit.MILLISECONDS.toSeconds(recordingFile.record.duration).toInt())
    }

    override fun onRecordingDeleted(locus: Locus, recordingFile: RecordingFile) {
        // The snackbar is created from the page before the item is removed from that page.
        showRecordingDeletedSnackbar(locus)
        pagerAdapter.removeRecordingListItem(locus, recordingFile)
    }

    override fun onRecordingListChanged(locus: Locus, recordingFiles: List<RecordingFile>) {
        pagerAdapter.setAllRecordingListItems(locus, recordingFiles)
        // Only the list size is kept, per locus, for the visited-screen event.
        analyticsNumRecordings[locus] = recordingFiles.size

        logVisitedScreenIfNeeded()
    }

    override fun onShareRecording(shareFile: File) {
        val filename = shareFile.name
        // The authority is the package name plus ".fileprovider", so a FileProvider with that
        // authority must cover this file or getUriForFile throws.
        val uri = FileProvider.getUriForFile(requireContext(), "${requireContext().packageName}.fileprovider", shareFile)

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_STREAM, uri)
            type = WAV_MIME_TYPE
            // Grants the receiving app read access to the content URI.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }

        // Offered as an extra chooser entry for saving to a user-picked document; the chosen URI
        // comes back in onActivityResult.
        val createDocumentIntent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_TITLE, filename)
            type = WAV_MIME_TYPE
        }

        val sharedIntent = Intent.createChooser(
            shareIntent,
            getString(R.string.sound_check_share_recording, filename)
        ).apply {
            putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(createDocumentIntent))
        }

        @Suppress("DEPRECATION")
        startActivityForResult(sharedIntent, SAVE_LOCALLY_REQUEST_CODE)
    }

    override fun onShowDisableStreamingDialog() {
        // Uses its own tag so that onDismissDisableStreamingDialog can find this dialog apart from
        // other notification dialogs, which share the default tag.
        showNotificationDialog(SoundCheckNotificationDialogFragment.Type.DISABLE_STREAMING, TAG_SOUND_CHECK_DISABLE_STREAMING_NOTIFICATION_DIALOG)
        getComponent(this)
            .provideSoundCheckAnalyticsLogger()
            .logDisableStreaming()
    }

    override fun onDismissDisableStreamingDialog() {
        childFragmentManager.findFragmentByTag(TAG_SOUND_CHECK_DISABLE_STREAMING_NOTIFICATION_DIALOG)
            ?.let { it as? SoundCheckNotificationDialogFragment }
            ?.dismiss()
    }

    override fun onPrimaryClick(dialog: SoundCheckNotificationDialogFragment) {
        // Only DISABLE_STREAMING triggers an action; every other type only closes the dialog.
        when (dialog.type) {
            SoundCheckNotificationDialogFragment.Type.DISABLE_STREAMING -> {
                presenter.disableAudioStreaming()
            }
            SoundCheckNotificationDialogFragment.Type.RECORDING_STOPPED,
            SoundCheckNotificationDialogFragment.Type.RECORDING_INTERFERENCE,
            SoundCheckNotificationDialogFragment.Type.UNABLE_TO_START_RECORDING_GENERIC,
            SoundCheckNotificationDialogFragment.Type.UNABLE_TO_START_RECORDING_STORAGE_SPACE,
            SoundCheckNotificationDialogFragment.Type.UNABLE_TO_SHARE_RECORDING -> {
                dialog.dismiss()
            }
        }
    }

    override fun onSecondaryClick(dialog: SoundCheckNotificationDialogFragment) {
        dialog.dismiss()
    }

    override fun onDialogDismissed(dialog: SoundCheckNotificationDialogFragment) {
        // Any dismissal of the disable-streaming dialog is reported, including after a primary
        // click.
        when (dialog.type) {
            SoundCheckNotificationDialogFragment.Type.DISABLE_STREAMING -> {
                presenter.onDisableStreamingDialogDismissed()
            }
            else -> {
                // do nothing
            }
        }
    }

    override fun onRecordButtonClick(locus: Locus) {
        presenter.startRecording(locus)
        // Logged on the click, whatever the presenter then does.
        getComponent(this)
            .provideSoundCheckAnalyticsLogger()
            .logRecordingStart()
    }

    override fun onStopRecordingClick(dialog: SoundCheckDialogFragment) {
        presenter.stopRecording(dialog.locus)
    }

    override fun onStartPlaybackClick(dialog: SoundCheckDialogFragment) {
        // Play and stop clicks both go to the same presenter toggle, which answers through
        // onPlaybackStateChanged.
        presenter.processPlayPauseClick(dialog.locus)

        playbackRecordingFile?.let { (recordingFile) ->
            if (!analyticsLoggedPlay) {
                getComponent(this)
                    .provideSoundCheckAnalyticsLogger()
                    .logPlayRecording(recordingFile.record.uuid)
                analyticsLoggedPlay = true
            }
        }
    }

    override fun onStopPlaybackClick(dialog: SoundCheckDialogFragment) {
        presenter.processPlayPauseClick(dialog.locus)
    }

    override fun onShareButtonClick(dialog: SoundCheckDialogFragment) {
        // Nothing is shared when no file has been loaded for playback.
        playbackRecordingFile?.first?.let { recordingFile ->
            presenter.shareRecording(recordingFile, getFilenameForSharing(recordingFile))
            getComponent(this)
                .provideSoundCheckAnalyticsLogger()
                .logShareRecording(recordingFile.record.uuid)
        }
    }

    override fun onDeleteButtonClick(dialog: SoundCheckDialogFragment) {
        // Closes the dialog first, then deletes the loaded file using its stored list position.
        modalWindow?.dismiss()
        playbackRecordingFile?.let { (recordingFile, recordingFileIndex) ->
            presenter.deleteRecording(recordingFile, recordingFileIndex)
        }
    }

    override fun onDismiss(dialog: SoundCheckDialogFragment) {
        // Closing the dialog while recording stops the recording and passes along whether the
        // fragment state is already saved. Closing it in a playback state is reported only while
        // the state is not saved.
        if (dialog.state == SoundCheckDialogFragment.State.RECORDING) {
            presenter.stopRecording(dialog.locus, isStateSaved)
        } else {
            if (!isStateSaved) {
                presenter.processPlaybackClosed(dialog.locus)
            }
        }
    }

    override fun showError(e: SoundCheck.Error) {
        when (e) {
            is SoundCheck.Error.FailedToStartRecording -> {
                // Builds one message from three parts; the unpair part is an empty string when it
                // is not needed.
                val message = if (e.showCycleBluetoothMessage) {
                    getString(
                        R.string.sound_check_cycle_bluetooth_message_format,
                        getText(R.string.sound_check_failed_to_start_recording),
                        getText(R.string.cycle_bluetooth_message_with_explanation),
                        if (e.showUnpairByForgetMessage) getText(R.string.sound_check_unpair_then_cycle_bluetooth_message) else ""
                    )
                } else {
                    getText(R.string.error_state_message_unknown)
                }

                pagerAdapter.run {
                    // Hiding first replaces any message already shown on that page.
                    hideNotAvailableMessage(e.locus)
                    showNotAvailableMessage(e.locus, message)
                }
            }
            is SoundCheck.Error.FailedToSaveRecording -> {
                getComponent(this)
                    .provideSoundCheckAnalyticsLogger()
                    .logNotEnoughStorageSpaceToRecord()

                showNotificationDialog(SoundCheckNotificationDialogFragment.Type.UNABLE_TO_START_RECORDING_STORAGE_SPACE)
            }
            is SoundCheck.Error.FailedToShareRecording -> {
                getComponent(this)
                    .provideSoundCheckAnalyticsLogger()
                    .logNotEnoughStorageSpaceToShare()
                showNotificationDialog(SoundCheckNotificationDialogFragment.Type.UNABLE_TO_SHARE_RECORDING)
            }
            else -> {
                // do nothing
            }
        }
    }

    private fun updateLocusSelectorButtons(selectedLocus: Locus) {
        // Each button is selected only for its own locus.
        binding.btnLeft.isSelected = selectedLocus == Locus.LEFT
        binding.btnRight.isSelected = selectedLocus == Locus.RIGHT
    }

    private fun startPlayback() {
        // The guard stops a second ticker from being added while the player is already playing.
        // The dialog is set to playing in either case.
        if (!mediaPlayer.isPlaying) {
            preferNoAshaAndStart(mediaPlayer)

            // Position is read on a computation thread, while the dialog is updated on the main
            // thread.
            disposables += currentPositionObservable(mediaPlayer, PLAYBACK_TIME_UPDATE_PERIOD_MILLIS, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { currentPositionMillis ->
                    modalWindow?.setPlaybackTime(currentPositionMillis)
                }
        }
        modalWindow?.setState(SoundCheckDialogFragment.State.PLAYBACK_PLAYING)
    }

    private fun pausePlayback() {
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
        }
        modalWindow?.setState(SoundCheckDialogFragment.State.PLAYBACK_PAUSED)
    }

    private fun preparePlayback(locus: Locus, audioFile: File, startPosition: Int = 0) {
        // Returns the player to the idle state, which setDataSource requires even when a file was
        // loaded before.
        mediaPlayer.reset()
        // prepare() blocks, so it runs on an io thread, and the dialog updates run afterwards on
        // the main thread. Clearing the disposables in onStop drops the dialog update if the
        // fragment stops first.
        disposables += Completable
            .fromAction {
                runCatching {
                    mediaPlayer.run {
                        setDataSource(requireContext(), Uri.fromFile(audioFile))
                        // On completion the dialog shows the full duration, the presenter is told,
                        // and the next play is logged again.
                        setOnCompletionListener { player ->
                            modalWindow?.setPlaybackTime(player.duration)
                            presenter.processPlaybackCompleted(locus)
                            analyticsLoggedPlay = false
                        }
                        prepare()
                        seekTo(startPosition)
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // After loading, the dialog shows paused with the file's duration and the start
                // position.
                modalWindow?.run {
                    setState(SoundCheckDialogFragment.State.PLAYBACK_PAUSED)
                    setPlaybackEndTime(mediaPlayer.duration, TimeUnit.MILLISECONDS)
                    setPlaybackTime(startPosition)
                }
            }
    }

    /**
     * Emits the player position, in the given unit, right away and then on a grid aligned to the
     * period. With a 10 ms period and position 1234 ms the first tick comes after 10 - 1234 % 10 =
     * 6 ms, and then every 10 ms.
     */
    private fun currentPositionObservable(mediaPlayer: MediaPlayer, period: Int, unit: TimeUnit): Observable<Int> {
        return Single
            .fromCallable {
                val periodMillis = unit.toMillis(period.toLong())
                periodMillis - mediaPlayer.currentPosition % periodMillis
            }
            .flatMapObservable { delayMillis ->
                Observable.interval(delayMillis, unit.toMillis(period.toLong()), TimeUnit.MILLISECONDS)
                    .startWith(0L)
                    .map {
                        // Converts the millisecond position into the caller's unit; with
                        // MILLISECONDS the value is unchanged.
                        unit.convert(mediaPlayer.currentPosition.toLong(), TimeUnit.MILLISECONDS).toInt()
                    }
                    .takeWhile { mediaPlayer.isPlaying }
            }
    }

    private fun preferNoAshaAndStart(mediaPlayer: MediaPlayer) {
        // When playback would go to a hearing aid output, route it to the built-in speaker instead
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Only applies when a hearing aid output device is available; otherwise routing is
            // left alone.
            val outputDevices = requireContext().getAudioManager()?.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            // Checked only from API 28, the level that added TYPE_HEARING_AID and the preferred
            // device setter. Routing is left alone when no audio manager is returned.
            if (outputDevices?.any { it.type == AudioDeviceInfo.TYPE_HEARING_AID } == true) {
                val preferredDevice = outputDevices
                    .firstOrNull { audioDeviceInfo -> audioDeviceInfo.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER }

                // If there is no built-in speaker this sets null, which clears any earlier
                // preference.
                mediaPlayer.preferredDevice = preferredDevice
            }
        }

        mediaPlayer.start()
    }

    private fun showModalWindow(
        locus: Locus,
        audioInputType: AudioInputTypeVal.Enum,
        audioInputDeviceModel: AudioInputDeviceModelVal.Enum,
        initialState: SoundCheckDialogFragment.State,
    ) {
        if (isStateSaved) {
            // can't commit transactions once the state is saved
            return
        }
        // Requires loci to be set, since laterality!! throws when it is null. The tag is what
        // modalWindow looks up.
        SoundCheckDialogFragment.newInstance(locus, laterality!!, audioInputType, audioInputDeviceModel, initialState).apply {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_App_Dialog_SoundCheck)
        }.also {
            it.show(childFragmentManager, TAG_SOUND_CHECK_DIALOG)
        }
    }

    private fun showNotificationDialog(
        type: SoundCheckNotificationDialogFragment.Type,
        tag: String = TAG_SOUND_CHECK_NOTIFICATION_DIALOG,
    ) {
        if (isStateSaved) {
            // can't commit transactions once the state is saved
            return
        }

        // Tells the dialog whether the setup has a single locus; it uses the shared tag unless a
        // caller passes another one.
        SoundCheckNotificationDialogFragment.newInstance(type, laterality is Laterality.Unilateral).apply {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_App_Dialog_Custom)
        }.also {
            it.show(childFragmentManager, tag)
        }
    }

    private fun showRecordingDeletedSnackbar(locus: Locus) {
        // makeSnackbar may return null, in which case nothing is shown and the field becomes null.
        snackbar = pagerAdapter.makeSnackbar(locus, R.string.sound_check_one_recording_deleted, Snackbar.LENGTH_LONG)?.apply {
            setAction(R.string.sound_check_undo_delete_recording) {
                // Undo goes to the presenter; tapping the action raises an action dismiss event,
                // which is not reported as undo dismissed.
                presenter.undoDeleteRecording()
            }

            addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, @DismissEvent event: Int) {
                    when (event) {
                        // Only swipe, manual and timeout dismissals are reported; action and
                        // replacement events are not.
                        DISMISS_EVENT_SWIPE, DISMISS_EVENT_MANUAL, DISMISS_EVENT_TIMEOUT -> {
                            presenter.processUndoDismissed()
                        }
                    }
                }
            })

            show()
        }
    }

    private fun dismissRecordingDeletedSnackbar() {
        // dismiss() raises a manual dismiss event, so the callback above reports
        // processUndoDismissed.
        snackbar?.dismiss()
        snackbar = null
    }

    /**
     * Builds the share name from the locus, the audio source and the formatted date and time, then
     * adds the recording's audioFormat as the extension.
     */
    private fun getFilenameForSharing(recordingFile: RecordingFile): String {
        val locusName = getString(ResourceUtils.getLocusName(recordingFile.record.locus))
        val audioSourceName = getString(
            ResourceUtils.getAudioSourceName(
                AudioInputVal().apply {
                    audioInputType = AudioInputTypeVal(recordingFile.record.audioInputType)
                    deviceModel = AudioInputDeviceModelVal(recordingFile.record.audioInputDeviceModel)
                }
            )
        )
        val dateTime = DateUtils.formatDateTime(
            requireContext(),
            recordingFile.record.timestamp.time,
            SHARE_RECORDING_FILENAME_DATE_FORMAT_FLAGS
        )
        return "${getString(R.string.sound_check_share_recording_filename, locusName, audioSourceName, dateTime)}.${recordingFile.record.audioFormat}"
            .replace("/", "-")
            .replace(":", ".")
    }

    private fun logVisitedScreenIfNeeded() {
        // Fires at most once, and only after loci is known and every current locus has a count. A
        // bilateral screen with only LEFT counted keeps waiting.
        if (!analyticsLoggedVisitedScreen &&
            loci != null &&
            loci?.all { analyticsNumRecordings[it] != null } == true
        ) {
            getComponent(this)
                .provideSoundCheckAnalyticsLogger()
                .logRecordingListVisitedScreen(analyticsNumRecordings)
            analyticsLoggedVisitedScreen = true
        }
    }

    companion object {

        /**
         * Position tick period for the playback dialog.
         */
        private const val PLAYBACK_TIME_UPDATE_PERIOD_MILLIS = 10

        /**
         * Matched in onActivityResult to identify the share/save chooser result.
         */
        private const val SAVE_LOCALLY_REQUEST_CODE = 1

        /**
         * Date with abbreviated month, plus year and time, for the shared file name.
         */
        private const val SHARE_RECORDING_FILENAME_DATE_FORMAT_FLAGS = DateUtils.FORMAT_SHOW_TIME or
            DateUtils.FORMAT_SHOW_YEAR or
            DateUtils.FORMAT_SHOW_DATE or
            DateUtils.FORMAT_ABBREV_MONTH

        /**
         * Falls back to audio/wav when MimeTypeMap has no entry for the extension.
         */
        private val WAV_MIME_TYPE = MimeTypeMap.getSingleton().getMimeTypeFromExtension("wav") ?: "audio/wav"

        /**
         * Bundle keys used by onSaveInstanceState and onViewCreated.
         */
        private const val STATE_CURRENT_LOCUS = "CURRENT_LOCUS"

        private const val STATE_LOCI = "LOCI"

        private const val STATE_PLAYBACK_RECORDING_FILE = "PLAYBACK_RECORDING_FILE"

        private const val STATE_PLAYBACK_RECORDING_FILE_INDEX = "PLAYBACK_RECORDING_FILE_INDEX"

        private const val STATE_PLAYBACK_POSITION = "PLAYBACK_POSITION"

        private const val STATE_ANALYTICS_LOGGED_VISITED_SCREEN = "ANALYTICS_LOGGED_VISITED_SCREEN"

        private const val STATE_ANALYTICS_LOGGED_PLAY = "ANALYTICS_LOGGED_PLAY"

        /**
         * Fragment tags used to find the dialogs again in the child fragment manager.
         */
        private const val TAG_SOUND_CHECK_DIALOG = "SOUND_CHECK_DIALOG"

        private const val TAG_SOUND_CHECK_NOTIFICATION_DIALOG = "SOUND_CHECK_NOTIFICATION_DIALOG"

        private const val TAG_SOUND_CHECK_DISABLE_STREAMING_NOTIFICATION_DIALOG = "SOUND_CHECK_DISABLE_STREAMING_NOTIFICATION_DIALOG"

        fun newInstance(): SoundCheckFragment {
            return SoundCheckFragment()
        }
    }
}
