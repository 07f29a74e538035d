package com.privario.sabretooth.util

import android.content.Context
import androidx.annotation.StringRes
import com.privario.cdm.CDMString

/**
 * A [CDMString] whose text is the app's string resource [resId], so it follows the device locale
 * instead of carrying one translation per locale.
 */
class ResourceCdmString(@StringRes val resId: Int) : CDMString() {

    fun localized(context: Context): String = context.getString(resId)
}
