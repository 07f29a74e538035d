package com.privario.remoteassist.chat.utils

import android.Manifest
import com.privario.remoteassist.chat.model.Permission

/**
 * This maps each permission to the Android manifest permission string used for runtime permission
 * checks.
 */
val Permission.osPermission: String
    get() = when (this) {
        Permission.MICROPHONE -> Manifest.permission.RECORD_AUDIO
        Permission.CAMERA -> Manifest.permission.CAMERA
    }

// Drops the message kind suffix so each capability is listed once.
fun List<String>.mapToCapabilities() =
    map { it.replace(Regex("\\.(request|response|notification)$"), "") }.toSet().sorted()
