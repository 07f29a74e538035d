/*
 * Describes a dialog's title, text, buttons and flags as a Serializable value that can be passed
 * around.
 */
package com.privario.remotecheck.core.model

import androidx.annotation.StringRes
import java.io.Serializable

class GenericDialog(
    val canCancel: Boolean,
    @StringRes val titleResId: Int,
    val description: Text<*>,
    @StringRes val primaryButtonResId: Int,
    @StringRes val secondaryButtonResId: Int,
    @StringRes val dialogId: Int,
    val hasProgress: Boolean
) : Serializable {
    /**
     * Null unless description is a Text.Resource whose value is an Int.
     */
    val descriptionResId: Int?
        get() = (description as? Text.Resource)?.value as? Int

    companion object {
        private const val serialVersionUID = 1L
    }
}
