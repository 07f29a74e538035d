/*
 * Shows one device as a horizontal row with a coloured locus badge, a name and an optional model
 * line. The public update picks the name and model text from the record's status and passes them
 * to the private update, which fills the views. A null record shows a not-detected placeholder at
 * half opacity. connectible dims the badge, name and model separately. Both methods write the
 * alpha of the name and model, so whichever runs last decides it.
 */
package com.privario.nucleussmart.pairing.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.privario.nucleussmart.pairing.R
import com.privario.nucleussmart.pairing.databinding.ViewPairingDeviceBinding
import com.privario.nucleussmart.pairing.model.isOtherHearingDevice
import com.privario.nucleussmart.pairing.model.isOutdated
import com.privario.nucleussmart.pairing.model.isUnsupported
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.util.locusValueOrNull
import com.privario.sabretooth.util.setGone
import com.privario.spapi.SpapiClientRecord

internal class PairingDeviceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Inflating with this view as the parent puts the layout's views directly inside this row.
     */
    private val binding = ViewPairingDeviceBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Calls the superclass directly because the override below ignores every call, so this is
        // the only place the orientation gets set.
        super.setOrientation(HORIZONTAL)

        // isInEditMode is true only in the layout editor preview, where no record is available, so
        // placeholder text is shown instead.
        if (isInEditMode) {
            setSampleValues()
        }
    }

    /**
     * Every later request for a different orientation is dropped.
     */
    override fun setOrientation(orientation: Int) {
        // disabled to ensure horizontal orientation
    }

    @SuppressLint("SetTextI18n")
    private fun setSampleValues() {
        binding.txtName.text = "Sample name"
        binding.txtModel.text = "Sample model"
    }

    /**
     * With a non-null record, the badge uses the record's own locus and defaultLocus is ignored;
     * with a null record, defaultLocus picks the badge.
     */
    fun update(record: SpapiClientRecord?, defaultLocus: Locus? = null) {
        if (record != null) {
            // If enhancement software is outdated then add a note
            val name = when {
                // Outdated is checked first, so an outdated record with a truncated name still
                // shows only the outdated text.
                record.isOutdated() ->
                    resources.getString(R.string.pairing_outdated_name)
                record.isNameTruncated ->
                    resources.getString(R.string.pairing_device_truncated, record.name)
                else ->
                    record.name
            }

            val model = when {
                // If enhancement software is outdated then there is no model
                record.isOutdated() ->
                    null
                // Other hearing devices show vendor name and model number
                record.isOtherHearingDevice() ->
                    "${record.deviceInformation.manufacturerName} ${record.deviceInformation.modelNumber}"
                // Unsupported devices show a generic label instead of the model
                record.isUnsupported() ->
                    resources.getString(R.string.processor_model_unsupported)
                else ->
                    getModelText(ProcessorModel.find(record.model))
            }

            // If the record has no locus value, the badge falls back to the unknown background and
            // "?".
            update(record.locusValueOrNull, name, model)
        } else {
            val name = context.getString(R.string.pairing_device_not_detected)
            // Passing false sets the name and model to 0.5 alpha, so the placeholder looks
            // disabled.
            update(defaultLocus, name, context.getString(R.string.processor_model_unknown), false)
        }
    }

    /**
     * true gives full opacity and false gives 0.6. Unlike the private update, this also dims the
     * locus badge.
     */
    fun connectible(current: Boolean) {
        val alpha = if (current) ALPHA_CURRENT else ALPHA_NOT_CURRENT
        binding.txtLocus.alpha = alpha
        binding.txtName.alpha = alpha
        binding.txtModel.alpha = alpha
    }

    private fun update(
        locus: Locus?,
        name: CharSequence,
        model: CharSequence? = null,
        enabled: Boolean = true
    ) {
        binding.apply {
            txtLocus.apply {
                setBackgroundResource(
                    when (locus) {
                        Locus.LEFT -> R.drawable.bg_pairing_locus_left
                        Locus.RIGHT -> R.drawable.bg_pairing_locus_right
                        else -> R.drawable.bg_pairing_locus_unknown
                    }
                )
                text = locus
                    ?.let { this.resources.getString(ResourceUtils.getLocusName(it, true)) }
                    ?: "?"
            }

            txtName.text = name

            txtModel.run {
                text = model
                // Only null hides the line; an empty string stays visible.
                setGone(model == null)
            }

            // Every update resets these two alphas and overwrites earlier dimming from
            // connectible, but it leaves the badge unchanged.
            listOf(txtName, txtModel).forEach {
                it.alpha = if (enabled) 1f else 0.5f
            }
        }
    }

    private fun getModelText(model: ProcessorModel?): String {
        // ProcessorModel.find may return null, which is passed straight to the resource lookup.
        return context.getString(ResourceUtils.getProcessorModelNameResId(model))
    }

    companion object {
        private const val ALPHA_CURRENT = 1f
        private const val ALPHA_NOT_CURRENT = 0.6f
    }
}
