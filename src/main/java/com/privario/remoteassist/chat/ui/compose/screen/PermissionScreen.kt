/*
 * Shows a screen that explains the microphone or camera permission and offers one action button.
 * PermissionScreen does the layout and has no state of its own. The two BaseFragment extensions
 * map a Permission to its resource ids and pass the screen as content to createRemoteAssistScreen,
 * with a back-arrow navigation icon. permissionScreen is the explanation variant: it has no icon
 * and a continue button. permissionSettingsScreen adds an icon for the permission and a
 * go-to-settings button. Both pass the caller's click callbacks through unchanged.
 */
package com.privario.remoteassist.chat.ui.compose.screen

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.model.Permission
import com.privario.sabretooth.ui.compose.components.PrimaryYellowButton
import com.privario.sabretooth.ui.compose.util.contentVerticalPadding
import com.privario.sabretooth.ui.compose.util.defaultHorizontalPadding
import com.privario.sabretooth.ui.compose.util.defaultVerticalSpacing
import com.privario.sabretooth.ui.compose.util.permissionPaddingTop
import com.privario.sabretooth.ui.compose.util.textStyleLargeCentered
import com.privario.sabretooth.ui.compose.util.textStyleSmallCentered
import com.privario.sabretooth.ui.fragment.BaseFragment

/**
 * All four ids are resolved during composition with stringResource or painterResource, so they
 * must point to real string or drawable resources of the matching type. Only iconRes may be null.
 */
@Composable
fun PermissionScreen(
    @StringRes
    titleRes: Int,
    @StringRes
    contentRes: Int,
    @DrawableRes
    iconRes: Int?,
    @StringRes
    buttonTextRes: Int,
    onButtonClick: () -> Unit
) {
    // The column is scrollable, so long translated text on a short screen can still reach the
    // button. The Start alignment applies only to children without their own align; here that is
    // just the button.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier
                .align(alignment = Alignment.CenterHorizontally)
                .padding(top = permissionPaddingTop)
                .padding(horizontal = defaultHorizontalPadding),
            style = textStyleLargeCentered(),
            text = stringResource(id = titleRes)
        )
        // A null iconRes leaves out both the image and its top padding. The description then sits
        // directly below the title, separated only by contentVerticalPadding. The image has no
        // content description, so accessibility services skip it as decorative.
        iconRes?.let {
            Image(
                painter = painterResource(it),
                contentDescription = null,
                modifier = Modifier
                    .align(alignment = Alignment.CenterHorizontally)
                    .padding(top = defaultVerticalSpacing)
            )
        }
        Text(
            modifier = Modifier
                .align(alignment = Alignment.CenterHorizontally)
                .padding(horizontal = defaultHorizontalPadding)
                .padding(top = contentVerticalPadding),
            style = textStyleSmallCentered(),
            text = stringResource(id = contentRes)
        )
        // This spacer is the only weighted child, so whatever height the column gives to weighted
        // children goes between the description and the button.
        Spacer(modifier = Modifier.weight(1f))
        PrimaryYellowButton(
            modifier = Modifier
                .padding(horizontal = defaultHorizontalPadding)
                .padding(bottom = defaultVerticalSpacing),
            textRes = buttonTextRes,
            onClick = onButtonClick,
        )
    }
}

/**
 * Because each when is used as a value, it must cover every Permission. Adding a Permission value
 * therefore needs a new branch in every when in this file.
 */
fun BaseFragment.permissionScreen(
    permission: Permission,
    onNavigationClick: () -> Unit,
    onButtonClick: () -> Unit
): View {
    val titleResId = when (permission) {
        Permission.MICROPHONE -> R.string.ral_permission_microphone_title
        Permission.CAMERA -> R.string.ral_permission_camera_title
    }
    val contentResId = when (permission) {
        Permission.MICROPHONE -> R.string.ral_permission_microphone_description
        Permission.CAMERA -> R.string.ral_permission_camera_description
    }
    // The ids are computed once per call, outside the content lambda, and the lambda captures
    // them. Recomposition reuses them instead of running the mapping again.
    return createRemoteAssistScreen(
        onNavigationClick,
        null,
        navigationIcon = R.drawable.ral_ic_arrow_back_24,
        content = {
            PermissionScreen(
                titleRes = titleResId,
                contentRes = contentResId,
                iconRes = null,
                buttonTextRes = R.string.ral_continue,
                onButtonClick = onButtonClick
            )
        }
    )
}

/**
 * The three mappings run in parallel. For example, CAMERA gives the camera settings title,
 * ral_ic_permission_camera and the camera settings description, with the go-to-settings label. The
 * caller's onButtonClick decides what the button actually opens.
 */
fun BaseFragment.permissionSettingsScreen(
    permission: Permission,
    onNavigationClick: () -> Unit,
    onButtonClick: () -> Unit
): View {
    val titleResId = when (permission) {
        Permission.MICROPHONE -> R.string.ral_permission_microphone_settings_title
        Permission.CAMERA -> R.string.ral_permission_camera_settings_title
    }
    val iconResId = when (permission) {
        Permission.MICROPHONE -> R.drawable.ral_ic_permission_microphone
        Permission.CAMERA -> R.drawable.ral_ic_permission_camera
    }
    val contentResId = when (permission) {
        Permission.MICROPHONE -> R.string.ral_permission_microphone_settings_description
        Permission.CAMERA -> R.string.ral_permission_camera_settings_description
    }
    return createRemoteAssistScreen(
        onNavigationClick,
        null,
        navigationIcon = R.drawable.ral_ic_arrow_back_24,
        content = {
            PermissionScreen(
                titleRes = titleResId,
                contentRes = contentResId,
                iconRes = iconResId,
                buttonTextRes = R.string.ral_permission_go_to_settings,
                onButtonClick = onButtonClick
            )
        }
    )
}
