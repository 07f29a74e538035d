/*
 * Lists the options as check boxes in a RecyclerView. The adapter renders from four pieces of
 * state: option texts, exclusive indexes, indexes allowed for new selection and a sorted set of
 * selected indexes. A user toggle updates the set, schedules a full rebind and reports the new
 * value. Setting value or options replaces the set. setOptions clears the selection, so options
 * must be set before value.
 */
package com.privario.remotecheck.questionnaire.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privario.remotecheck.questionnaire.databinding.ViewAnswerMultiChoiceBinding
import com.privario.remotecheck.questionnaire.databinding.ViewAnswerMultiChoiceItemBinding
import com.privario.remotecheck.questionnaire.model.MultiChoiceAnswer

/**
 * An [AnswerView] for a multi-choice question: one check box an option. Only the options allowed
 * by [setAllowedNewSelection] can be newly checked; checking a mutually exclusive option unchecks
 * the others, and checking another option unchecks the exclusive ones.
 */
class MultiChoiceAnswerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), AnswerView<MultiChoiceAnswer> {

    private val binding = ViewAnswerMultiChoiceBinding.inflate(LayoutInflater.from(context), this)

    private var options: List<CharSequence> = emptyList()
    private var exclusiveOptions: List<Int> = emptyList()
    private var allowedNewSelection: List<Int> = emptyList()
    /**
     * Keeps indexes unique and ascending, so checking 3 and then 1 gives the value [1, 3].
     */
    private val selected = sortedSetOf<Int>()

    override var onValueChange: ((MultiChoiceAnswer?) -> Unit)? = null

    /**
     * An empty selection reads as null rather than as an empty answer.
     */
    override var value: MultiChoiceAnswer?
        get() = if (selected.isEmpty()) null else MultiChoiceAnswer(selected.toList())
        set(value) {
            selected.clear()
            // Indexes are taken as given. Any beyond the option count stay in the value but are
            // never shown.
            value?.let { selected.addAll(it.value) }
            adapter.notifyDataSetChanged()
        }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = options.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                ViewAnswerMultiChoiceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            ViewAnswerMultiChoiceItemBinding.bind(holder.itemView).root.apply {
                // The listener is removed before isChecked is set, so rebinding a recycled row
                // does not call onOptionChecked.
                setOnCheckedChangeListener(null)
                text = options[position]
                isChecked = position in selected
                // A checked box always stays enabled so it can be unchecked. An unchecked one is
                // enabled only when its index is in allowedNewSelection.
                isEnabled = isChecked || position in allowedNewSelection
                // The position is read when the box changes, not at bind time, so a row reused for
                // another option reports its current index.
                setOnCheckedChangeListener { _, checked -> onOptionChecked(holder.bindingAdapterPosition, checked) }
            }
        }
    }

    init {
        orientation = VERTICAL
        binding.recyclerOptions.layoutManager = LinearLayoutManager(context)
        binding.recyclerOptions.adapter = adapter
    }

    fun setInstruction(text: CharSequence?) {
        binding.txtInstruction.text = text
        binding.txtInstruction.isVisible = text != null
    }

    /**
     * Earlier selections are dropped because their indexes would refer to the previous options.
     */
    fun setOptions(options: List<CharSequence>, exclusiveOptions: List<Int>) {
        this.options = options
        this.exclusiveOptions = exclusiveOptions
        selected.clear()
        adapter.notifyDataSetChanged()
    }

    fun setAllowedNewSelection(allowed: List<Int>) {
        allowedNewSelection = allowed
        adapter.notifyDataSetChanged()
    }

    private fun onOptionChecked(index: Int, checked: Boolean) {
        // Ignores changes from a row that is no longer bound to the adapter.
        if (index == RecyclerView.NO_POSITION) return
        if (checked) {
            // With exclusive options [4] and selection {1, 2}, checking 4 gives {4}. Then checking
            // 0 removes 4 and gives {0}.
            if (index in exclusiveOptions) selected.clear() else selected.removeAll(exclusiveOptions.toSet())
            selected.add(index)
        } else {
            selected.remove(index)
        }
        // Deferred until this check box callback returns. The rebind then unchecks boxes removed
        // by the exclusivity rule and refreshes which boxes are enabled.
        binding.recyclerOptions.post { adapter.notifyDataSetChanged() }
        // Reported immediately, before the posted rebind updates the boxes.
        onValueChange?.invoke(value)
    }
}
