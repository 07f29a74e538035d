/*
 * Builds the title shown for an alarm as a Spanned. The text is picked from a string resource
 * through the controls ResourceUtils helpers. When laterality is not unilateral, the resource is
 * formatted with two arguments: a hex color chosen from laterality and locus, then the locus
 * label. The result goes through CompatUtils.makeSpannedFromHtml.
 */
package com.privario.nucleussmart.controls.util

import android.content.Context
import android.text.Spanned

import com.privario.nucleussmart.controls.util.ResourceUtils.getAcknowledgeableAlarmTitle
import com.privario.nucleussmart.controls.util.ResourceUtils.getAlarmTitle
import com.privario.nucleussmart.controls.util.ResourceUtils.getAlarmTitleLocus
import com.privario.nucleussmart.sharedresources.util.ResourceUtils.convertToHexColor
import com.privario.nucleussmart.sharedresources.util.ResourceUtils.getLocusColor
import com.privario.sabretooth.model.AcknowledgeableAlarmType
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.CompatUtils

object FormatUtils {

    fun getAlarmTitle(laterality: Laterality, item: AlarmItem, context: Context): Spanned {
        val type = item.type
        val model = item.model
        val whichLocus = item.locus
        val title: String
        // A unilateral laterality or an item with no locus takes the variant without locus
        // arguments, so the null locus is never passed on to the color lookup. Any other case
        // takes the locus variant, which expects the color first and the label second.
        if (laterality is Laterality.Unilateral || whichLocus == null) {
            title = context.getString(getAlarmTitle(type, model, false))
        } else {
            // The color resource depends on both laterality and locus. convertToHexColor turns it
            // into text that can be placed in the format string.
            val colorId = getLocusColor(laterality, whichLocus)
            val color = convertToHexColor(context, colorId)
            val locus = context.getString(getAlarmTitleLocus(whichLocus))

            title = context.getString(getAlarmTitle(type, model, true), color, locus)
        }
        return CompatUtils.makeSpannedFromHtml(title)
    }

    fun getAcknowledgeableAlarmTitle(
        context: Context,
        type: AcknowledgeableAlarmType,
        current: Boolean,
        laterality: Laterality,
        locus: Locus
    ): Spanned {
        val title: String
        // Here locus is non-null, so only laterality decides the branch. Both branches use the
        // same resource id from getAcknowledgeableAlarmTitle(type, current, laterality). Only the
        // non-unilateral branch adds the color and locus arguments.
        if (laterality is Laterality.Unilateral) {
            title = context.getString(getAcknowledgeableAlarmTitle(type, current, laterality))
        } else {
            val colorId = getLocusColor(laterality, locus)
            val color = convertToHexColor(context, colorId)
            val locusText = context.getString(getAlarmTitleLocus(locus))
            title = context.getString(
                getAcknowledgeableAlarmTitle(type, current, laterality),
                color,
                locusText
            )
        }
        return CompatUtils.makeSpannedFromHtml(title)
    }

}
