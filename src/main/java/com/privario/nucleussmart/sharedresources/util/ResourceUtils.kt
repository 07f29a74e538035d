/*
 * Maps processor, audio input and locus values to Android resource IDs, and builds locus-coloured
 * text from them. ResourceUtils holds plain when mappings from model values to string, colour and
 * style resources, with fallbacks for null or unmatched input. The top-level extensions resolve
 * those IDs against a Context or Fragment. getColoredLocusName spans a resolved colour over a
 * locus name, while getLocusText formats the colour as hex text into a string resource that is
 * then parsed as HTML.
 */
package com.privario.nucleussmart.sharedresources.util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.sharedresources.R
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.PersonName
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.model.ProcessorModel.CP1000
import com.privario.sabretooth.model.ProcessorModel.CP1001
import com.privario.sabretooth.model.ProcessorModel.CP1002
import com.privario.sabretooth.model.ProcessorModel.CP1150
import com.privario.sabretooth.util.CompatUtils
import com.privario.sabretooth.util.getLocusValue
import com.privario.spapi.`val`.AudioInputDeviceModelVal
import com.privario.spapi.`val`.AudioInputDeviceModelVal.Enum.MINI_MIC_1
import com.privario.spapi.`val`.AudioInputDeviceModelVal.Enum.MINI_MIC_2
import com.privario.spapi.`val`.AudioInputDeviceModelVal.Enum.MINI_MIC_PRO
import com.privario.spapi.`val`.AudioInputDeviceModelVal.Enum.PHONE_CLIP_2
import com.privario.spapi.`val`.AudioInputDeviceModelVal.Enum.TV_STREAMER_2
import com.privario.spapi.`val`.AudioInputTypeVal.Enum.AUTO_TELECOIL
import com.privario.spapi.`val`.AudioInputTypeVal.Enum.BLUETOOTH_BRIDGE
import com.privario.spapi.`val`.AudioInputTypeVal.Enum.BLUETOOTH_LOW_ENERGY_AUDIO
import com.privario.spapi.`val`.AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_1
import com.privario.spapi.`val`.AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_2
import com.privario.spapi.`val`.AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_3
import com.privario.spapi.`val`.AudioInputTypeVal.Enum.MICS_ONLY
import com.privario.spapi.`val`.AudioInputTypeVal.Enum.TELECOIL
import com.privario.spapi.`val`.AudioInputTypeVal.Enum.WIRED_ACCESSORY
import com.privario.spapi.`val`.AudioInputVal

object ResourceUtils {

    /**
     * Masking with 0xFFFFFF drops the alpha byte, and the result is padded to six upper-case hex
     * digits, so 0xFFFF0000 gives "FF0000" and 0x80000A0B gives "000A0B". No '#' is added.
     */
    fun convertToHexColor(context: Context, @ColorRes resId: Int): String {
        val colorInt = ResourcesCompat.getColor(context.resources, resId, context.theme)
        return String.format("%06X", 0xFFFFFF and colorInt)
    }

    /**
     * audioInputType is force-unwrapped, so a source without a type throws before any mapping. The
     * when has no else branch, so every input type must be listed here.
     */
    @StringRes
    fun getAudioSourceName(source: AudioInputVal): Int =
        when (source.audioInputType!!.get()) {
            MICS_ONLY -> R.string.audio_source_mics
            WIRED_ACCESSORY -> R.string.audio_source_roger_20
            TELECOIL -> R.string.audio_source_telecoil
            AUTO_TELECOIL -> R.string.audio_source_auto_telecoil
            // The three broadcast slots and the Bluetooth bridge are named by their accessory
            // model, which may be null and then maps to the not-available string.
            BROADCAST_STREAM_SLOT_1,
            BROADCAST_STREAM_SLOT_2,
            BROADCAST_STREAM_SLOT_3,
            BLUETOOTH_BRIDGE -> getDeviceModelName(source.deviceModel?.get())
            BLUETOOTH_LOW_ENERGY_AUDIO -> R.string.audio_source_streaming
        }

    /**
     * The else branch covers null as well as every model not listed.
     */
    @StringRes
    fun getDeviceModelName(model: AudioInputDeviceModelVal.Enum?): Int =
        when (model) {
            TV_STREAMER_2 -> R.string.audio_source_tv
            MINI_MIC_1 -> R.string.audio_source_mini_mic
            MINI_MIC_2 -> R.string.audio_source_mini_mic_2
            MINI_MIC_PRO -> R.string.audio_source_mini_mic_pro
            PHONE_CLIP_2 -> R.string.audio_source_phone_clip
            else -> R.string.audio_source_na
        }

    /**
     * Get the color for the given [Locus].
     *
     * @param laterality of the processor.
     * @param locus to get the color for (if bilateral).
     * @return the color resource id.
     */
    @ColorRes
    fun getLocusColor(laterality: Laterality, locus: Locus): Int {
        val colorLeft: Int = R.color.laterality_bilateral_left
        val colorRight: Int = R.color.laterality_bilateral_right
        val colorUnilateral: Int = R.color.laterality_unilateral

        // Only Bilateral laterality passes the left and right colours with locus to getLocusValue;
        // any other laterality returns the unilateral colour and ignores locus.
        return if (laterality is Laterality.Bilateral) {
            getLocusValue(locus, colorLeft, colorRight)
        } else {
            colorUnilateral
        }
    }

    /**
     * Gets the [ColorRes] for the given [Locus].
     *
     * @param locus to get the [ColorRes] for.
     * @return the [ColorRes].
     */
    @ColorRes
    fun getLocusColor(locus: Locus?): Int {
        val colorLeft: Int = R.color.laterality_bilateral_left
        val colorRight: Int = R.color.laterality_bilateral_right
        val colorUnilateral: Int = R.color.laterality_unilateral

        // Unlike the laterality overload, this one decides from locus alone, and null gives the
        // unilateral colour.
        return when (locus) {
            Locus.LEFT -> colorLeft
            Locus.RIGHT -> colorRight
            else -> colorUnilateral
        }
    }

    /**
     * This when has no else branch, so adding a Locus value stops it compiling until a branch is
     * added.
     */
    @StringRes
    fun getLocusName(locus: Locus, isShort: Boolean = false) = when (locus) {
        Locus.LEFT -> if (isShort) R.string.locus_left_short else R.string.locus_left
        Locus.RIGHT -> if (isShort) R.string.locus_right_short else R.string.locus_right
    }

    /**
     * Any locus other than LEFT maps to the right-hand status string.
     */
    @StringRes
    fun getLocusNameForStatus(locus: Locus) = if (locus == Locus.LEFT) {
        R.string.status_locus_parameter_left
    } else {
        R.string.status_locus_parameter_right
    }

    /**
     * Get the progress style for the given [Locus].
     *
     * @param laterality of the processor.
     * @param locus to get the style for (if bilateral).
     * @param isThick if the progress style should be thick.
     * @return the style resource id.
     */
    fun getLocusProgressStyle(laterality: Laterality, locus: Locus, isThick: Boolean = false): Int {
        // Thickness picks the variant of each style before laterality is checked; as with
        // getLocusColor, only Bilateral laterality looks at locus.
        val styleLeft: Int =
            if (isThick) R.style.ProgressBarBilateralLeft_Thick else R.style.ProgressBarBilateralLeft
        val styleRight: Int =
            if (isThick) R.style.ProgressBarBilateralRight_Thick else R.style.ProgressBarBilateralRight
        val styleUnilateral: Int =
            if (isThick) R.style.ProgressBarUnilateral_Thick else R.style.ProgressBarUnilateral
        return if (laterality is Laterality.Bilateral) {
            getLocusValue(locus, styleLeft, styleRight)
        } else {
            styleUnilateral
        }
    }

    /**
     * Gets the [StringRes] for the given [ProcessorModel] name to be displayed to the user.
     *
     * @param model to get the [StringRes] for.
     * @return the [StringRes].
     */
    @StringRes
    fun getProcessorModelNameResId(model: ProcessorModel?): Int =
        when (model) {
            // Null or any unlisted model falls back to the unknown string, which
            // getProcessorModelResId shares.
            CP1000 -> R.string.processor_model_name_nucleus_7
            CP1001 -> R.string.processor_model_name_nucleus_7_se
            CP1002 -> R.string.processor_model_name_nucleus_7_s

            CP1150 -> R.string.processor_model_name_kanso_2
            else -> R.string.processor_model_unknown
        }

    /**
     * Gets the [StringRes] for the given [ProcessorModel].
     *
     * @param model to get the [StringRes] for.
     * @return the [StringRes].
     */
    @StringRes
    fun getProcessorModelResId(model: ProcessorModel?): Int =
        when (model) {
            // This returns the model code string, whereas getProcessorModelNameResId returns the
            // product name.
            CP1000 -> R.string.processor_model_cp1000
            CP1001 -> R.string.processor_model_cp1001
            CP1002 -> R.string.processor_model_cp1002

            CP1150 -> R.string.processor_model_cp1150
            else -> R.string.processor_model_unknown
        }
}

/**
 * provide the localized name of the specified Locus, colored with the locus color.
 */
fun Fragment.getColoredLocusName(locus: Locus, alternate : Boolean = false): SpannableString {
    // alternate is passed as isShort, so true gives the short name. The colour comes from the
    // locus-only overload, and the span covers the whole text.
    val text = requireContext().getText(ResourceUtils.getLocusName(locus, alternate))
    val color = ContextCompat.getColor(requireContext(), ResourceUtils.getLocusColor(locus))
    return SpannableString(text).apply {
        setSpan(
            ForegroundColorSpan(color),
            0,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}

/**
 * Retrieve the full name (given, family).
 */
fun PersonName.getFullName(context: Context): String? {
    // Missing name parts become empty strings. If the formatted result trims to blank, for example
    // when both parts are null, null is returned instead of a blank string.
    return context.getString(R.string.person_full_name, this.givenName ?: "", this.familyName ?: "")
    .trim()
    .takeIf { it.isNotBlank() }
}

/**
 * resId must take the hex colour as a format argument before HTML parsing. The colour has no '#'
 * prefix, so the resource's markup must supply one.
 */
fun Context.getLocusText(locus: Locus, @StringRes resId: Int): Spanned {
    val locusColor = ResourceUtils.convertToHexColor(this, ResourceUtils.getLocusColor(locus))
    return CompatUtils.makeSpannedFromHtml(getString(resId, locusColor))
}

/**
 * requireContext throws if the fragment is not attached, as it does in getColoredLocusName.
 */
fun Fragment.getLocusText(locus: Locus, @StringRes resId: Int): Spanned = requireContext().getLocusText(locus, resId)
