/*
 * Lists RecordingFile rows in a RecyclerView, building each row in code as a horizontal
 * LinearLayout of icon, time and duration. Callers change the list one position at a time with
 * insertItem and removeItem, or replace it whole with setAllItems. Each of these changes sends the
 * matching RecyclerView notification. setLocus changes the colour that bind applies and rebinds
 * all rows. A click hands the bound file and its current position to onClickListener.
 */
package com.privario.nucleussmart.soundcheck.ui.adapter

import android.content.Context
import android.text.format.DateFormat
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privario.nucleussmart.core.model.RecordingFile
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.nucleussmart.soundcheck.R
import com.privario.nucleussmart.soundcheck.ui.view.AudioSourceDrawable
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.AudioInputDeviceModelVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import java.util.concurrent.TimeUnit

/**
 * The recordings of one side: a row each, with the audio source icon in the colour of the side,
 * the time of the recording and its duration.
 */
class RecordingListAdapter(private val context: Context) : RecyclerView.Adapter<RecordingListAdapter.RecordingViewHolder>() {

    /**
     * Display order; positions passed to insertItem and removeItem index into it directly, so a
     * position out of range throws IndexOutOfBoundsException.
     */
    private val items = mutableListOf<RecordingFile>()

    /**
     * Starts with the colour ResourceUtils gives for a null side, until setLocus replaces it.
     */
    private var iconColor = ContextCompat.getColor(context, ResourceUtils.getLocusColor(null))

    /**
     * Gets the clicked file and its position at click time; while null, clicks do nothing.
     */
    var onClickListener: ((RecordingFile, Int) -> Unit)? = null

    override fun getItemCount(): Int = items.size

    fun insertItem(recordingFile: RecordingFile, position: Int) {
        items.add(position, recordingFile)
        notifyItemInserted(position)
    }

    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun setAllItems(recordingFiles: List<RecordingFile>) {
        items.clear()
        items.addAll(recordingFiles)
        // notifyDataSetChanged, since the new list may differ from the old at any position.
        notifyDataSetChanged()
    }

    fun getPositionForItem(recordingFile: RecordingFile): Int? =
        items.indexOf(recordingFile).takeIf { it >= 0 }

    fun setLocus(laterality: Laterality, locus: Locus) {
        iconColor = ContextCompat.getColor(context, ResourceUtils.getLocusColor(laterality, locus))
        // bind reads iconColor when it builds each drawable, so all rows are rebound; rows on
        // screen would otherwise keep the old colour.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordingViewHolder {
        // Sizes are given in dp and multiplied by density for pixels: at density 2.0 the 40 dp
        // icon is 80 px, the 16 dp margin 32 px and the 12 dp padding 24 px.
        val density = parent.resources.displayMetrics.density
        val icon = ImageView(parent.context).apply {
            layoutParams = LinearLayout.LayoutParams((ICON_SIZE_DP * density).toInt(), (ICON_SIZE_DP * density).toInt())
                .apply { marginEnd = (ICON_MARGIN_DP * density).toInt() }
        }
        val time = TextView(parent.context).apply {
            // Zero width with weight 1 lets the time take all space the icon and duration leave,
            // which pushes the duration to the row's end.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        }
        val duration = TextView(parent.context)
        val row = LinearLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val padding = (ROW_PADDING_DP * density).toInt()
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
            addView(icon)
            addView(time)
            addView(duration)
        }
        // The holder keeps the three child views, so bind needs no lookups.
        return RecordingViewHolder(row, icon, time, duration)
    }

    override fun onBindViewHolder(holder: RecordingViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class RecordingViewHolder(
        itemView: LinearLayout,
        private val icon: ImageView,
        private val time: TextView,
        private val duration: TextView
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Null until the first bind; the click listener ignores clicks before then.
         */
        var recordingFile: RecordingFile? = null
            private set

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at click time, so it reflects inserts and removals since
                // the bind; during a removal it can be RecyclerView.NO_POSITION.
                recordingFile?.let { file -> onClickListener?.invoke(file, adapterPosition) }
            }
        }

        fun bind(file: RecordingFile) {
            recordingFile = file
            val record = file.record
            // A new drawable is built on each bind with the adapter's iconColor at that moment,
            // which is why setLocus needs a rebind.
            icon.setImageDrawable(AudioSourceDrawable(context).apply {
                iconColor = this@RecordingListAdapter.iconColor
                setAudioSource(AudioInputVal().also {
                    it.setAudioInputType(AudioInputTypeVal(record.audioInputType))
                    it.setDeviceModel(AudioInputDeviceModelVal(record.audioInputDeviceModel))
                })
            })
            // getTimeFormat follows the device's 12- or 24-hour setting.
            time.text = DateFormat.getTimeFormat(context).format(record.timestamp)
            // toSeconds truncates: a duration of 125 400 ms gives 125 s and "2:05", and 999 ms
            // shows as "0:00".
            val seconds = TimeUnit.MILLISECONDS.toSeconds(record.duration).toInt()
            duration.text = "%d:%02d".format(seconds / 60, seconds % 60)
            // seconds both picks the plural form and fills the placeholder, so screen readers hear
            // the total in seconds instead of the "m:ss" text.
            duration.contentDescription = context.resources.getQuantityString(
                R.plurals.sound_check_recording_item_duration_cd, seconds, seconds
            )
        }
    }

    private companion object {
        const val ICON_SIZE_DP = 40
        const val ICON_MARGIN_DP = 16
        const val ROW_PADDING_DP = 12
    }
}
