/*
 * Maps a Throwable to the title, description and button texts for the home error dialog. An
 * InsufficientAppVersionError gets its message from the app configuration. Every other error gets
 * generic string resources. The function is @Composable because stringResource needs a
 * composition.
 */
@file:JvmName("HomeFragmentKt")

package com.privario.remoteassist.chat.ui.fragment

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.privario.remoteassist.chat.R
import com.privario.remotecheck.core.provider.InsufficientAppVersionError
import com.privario.sabretooth.model.ApplicationConfiguration

@Composable
fun Throwable.getErrorDialogText(configuration: ApplicationConfiguration?): DialogText? {
    // Null is returned only for this error type when configuration is null, and the caller then
    // shows no dialog.
    return if (this is InsufficientAppVersionError) {
        configuration?.let {
            DialogText(
                stringResource(R.string.remote_check_error_insufficient_app_verion_title),
                it.customisableTexts.remoteCheckErrorInsufficientAppVersionMessage,
                stringResource(R.string.remote_assist_not_usable_dialog_exit_button_text)
            )
        }
    } else {
        // Used for every other Throwable, with or without a configuration.
        DialogText(
            stringResource(R.string.ral_generic_error_title),
            stringResource(R.string.ral_generic_error_description),
            stringResource(R.string.remote_assist_not_usable_dialog_exit_button_text)
        )
    }
}
