/*
 * Pages one SoundCheckDetailFragment per locus and sends recording updates to whichever page is
 * currently live. instantiateItem and destroyItem keep a weak locus-to-fragment map in step with
 * the pager, and every update method checks that map first. When no live fragment is found, the
 * update is written into that locus's buffered state instead. getItem reads this buffered state
 * when it builds the fragment later.
 */
package com.privario.nucleussmart.soundcheck.ui.adapter

import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.privario.nucleussmart.core.model.RecordingFile
import com.privario.nucleussmart.soundcheck.ui.view.SoundCheckDetailFragment
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference

class SoundCheckPagerAdapter(
    fm: FragmentManager,
    private val loci: List<Locus>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Weak references let a fragment released by the manager be collected, and a cleared reference
     * is treated as no live page.
     */
    private val views = mutableMapOf<Locus, WeakReference<SoundCheckDetailFragment>>()

    // Holds the state for fragments that are not instantiated yet
    private val initialStates: BiPair<SoundCheckViewState> = Locus.map { SoundCheckViewState() }

    override fun getCount(): Int = loci.size

    override fun getItem(position: Int): Fragment {
        val locus = loci[position]
        // Reuses the fragment still tracked for this locus before building a new one from the
        // buffered state.
        return views[locus]?.get() ?: run {
            // Two loci means both sides are shown, so the page is built as Bilateral(false), and
            // any other count yields Unilateral.
            val laterality = if (loci.size == 2) Laterality.Bilateral(false) else Laterality.Unilateral()
            SoundCheckDetailFragment.newInstance(
                locus = locus,
                laterality = laterality,
                recordingAvailable = initialStates[locus].recordingAvailable,
                notAvailableMessage = initialStates[locus].notAvailableMessage,
                recordingList = initialStates[locus].recordingFiles
            )
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = super.instantiateItem(container, position)

        val locus = loci[position]
        // The cast assumes every page is a SoundCheckDetailFragment, since super may return a
        // fragment the manager already holds rather than a new one from getItem.
        views[locus] = WeakReference(item as SoundCheckDetailFragment)

        return item
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        super.destroyItem(container, position, view)

        val locus = loci[position]
        // Dropping the entry sends later updates for this locus into the buffered state.
        views -= locus
    }

    fun updateRecordingAvailability(locus: Locus, available: Boolean) {
        views[locus]?.get()?.let {
            it.updateRecordingAvailability(available)
        } ?: run {
            initialStates[locus].recordingAvailable = available
        }
    }

    fun showNotAvailableMessage(locus: Locus, message: CharSequence) {
        views[locus]?.get()?.let {
            it.showNotAvailableMessage(message)
        } ?: run {
            initialStates[locus].notAvailableMessage = message
        }
    }

    fun hideNotAvailableMessage(locus: Locus) {
        views[locus]?.get()?.let {
            it.hideNotAvailableMessage()
        } ?: run {
            initialStates[locus].notAvailableMessage = null
        }
    }

    fun setAllRecordingListItems(locus: Locus, recordingFiles: List<RecordingFile>) {
        views[locus]?.get()?.let {
            it.setAllRecordingListItems(recordingFiles)
        } ?: run {
            // Copied so that later buffered inserts and removals never change the caller's list.
            initialStates[locus].recordingFiles = recordingFiles.toMutableList()
        }
    }

    fun insertRecordingListItem(locus: Locus, recordingFile: RecordingFile, position: Int) {
        views[locus]?.get()?.let {
            it.insertRecordingListItem(recordingFile, position)
        } ?: run {
            // List.add throws IndexOutOfBoundsException when position exceeds the buffered size,
            // for example position 3 on a two-item list.
            initialStates[locus].recordingFiles.add(position, recordingFile)
        }
    }

    fun removeRecordingListItem(locus: Locus, position: Int) {
        views[locus]?.get()?.let {
            it.removeRecordingListItem(position)
        } ?: run {
            initialStates[locus].recordingFiles.removeAt(position)
        }
    }

    fun removeRecordingListItem(locus: Locus, recordingFile: RecordingFile) {
        views[locus]?.get()?.let {
            it.removeRecordingListItem(recordingFile)
        } ?: run {
            // Removes only the first equal entry and does nothing if none matches.
            initialStates[locus].recordingFiles.remove(recordingFile)
        }
    }

    fun makeSnackbar(locus: Locus, @StringRes resId: Int, duration: Int): Snackbar? {
        // Returns null when the locus has no live fragment, so nothing is buffered for snackbars.
        return views[locus]?.get()?.makeSnackbar(resId, duration)
    }

    /**
     * Buffered page state for one locus, passed into newInstance when that page's fragment is
     * created.
     */
    private data class SoundCheckViewState(
        var listener: SoundCheckDetailFragment.Listener? = null,
        var recordingAvailable: Boolean = false,
        var notAvailableMessage: CharSequence? = null,
        var recordingFiles: MutableList<RecordingFile> = mutableListOf()
    )
}
