/*
 * Builds a generic remote-check dialog whose description gets a bulleted list of string resources
 * appended below it. newInstance stores the dialog model through setupArguments and puts the item
 * ids into the same arguments bundle. descriptionCharSequence later reads the ids back and wraps
 * each item in its own bullet span.
 */
package com.privario.remotecheck.core.ui.dialog

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import androidx.annotation.StringRes
import com.privario.remotecheck.core.model.GenericDialog
import com.privario.remotecheck.core.model.Text.Resource.Companion.toText
import com.privario.remotecheck.core.ui.fragment.SimpleRemoteCheckGenericDialogFragment
import com.privario.remotecheck.core.ui.fragment.setupArguments
import com.privario.sabretooth.util.text.defaultBulletRadius
import com.privario.sabretooth.util.text.defaultGapWidth
import com.privario.sabretooth.util.view.CompatBulletSpan

class AppendListDescriptionDialogFragment : SimpleRemoteCheckGenericDialogFragment() {

    companion object {

        private const val ARG_ITEM_RES_IDS = "ITEM_RES_IDS"

        fun newInstance(
            canCancel: Boolean,
            @StringRes titleResId: Int,
            @StringRes descriptionResId: Int,
            @StringRes primaryButtonResId: Int,
            @StringRes secondaryButtonResId: Int,
            dialogId: Int,
            itemResIds: IntArray
        ): AppendListDescriptionDialogFragment {
            val fragment = AppendListDescriptionDialogFragment()
            fragment.setupArguments(
                GenericDialog(
                    canCancel,
                    titleResId,
                    descriptionResId.toText(),
                    primaryButtonResId,
                    secondaryButtonResId,
                    dialogId,
                    false
                )
            )

            // Relies on setupArguments having attached the arguments bundle, since
            // requireArguments throws when none exists.
            fragment.requireArguments().putIntArray(ARG_ITEM_RES_IDS, itemResIds)

            return fragment
        }
    }

    /**
     * Throws when the key is absent, so the fragment must be created through newInstance.
     */
    private val itemsResIds: IntArray
        get() = requireArguments().getIntArray(ARG_ITEM_RES_IDS)!!

    override val descriptionCharSequence: CharSequence
        get() {
        val ssb = SpannableStringBuilder(super.descriptionCharSequence)

        // With no items, the description is returned unchanged apart from being copied into a
        // builder.
        if (itemsResIds.isNotEmpty()) {
            ssb.append('\n')
            // The size span covers only the newline that the first loop pass appends, which halves
            // the height of the blank line between the description and the list. For a 2-character
            // description the separator sits at index 2 and the span covers 3 to 4.
            val startBulletSpan = ssb.length
            val endBulletSpan = ssb.length + 1

            for (resId in itemsResIds) {
                val text = getText(resId)

                val descriptionTextView = descriptionTextView
                val bs = CompatBulletSpan(
                    descriptionTextView.defaultGapWidth,
                    descriptionTextView.defaultBulletRadius
                )

                ssb.append('\n')
                // Each item is a separate SpannableString, so its bullet covers exactly that
                // item's text and starts on its own line.
                val ss = SpannableString(getText(resId))
                ss.setSpan(bs, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                ssb.append(ss)
            }

            ssb.setSpan(
                AbsoluteSizeSpan((descriptionTextView.textSize / 2).toInt()),
                startBulletSpan,
                endBulletSpan,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        return ssb
    }
}
