/*
 * Each ordinal indexes the provider's denied-state array, so reordering entries moves the stored
 * flags.
 */
package com.privario.remoteassist.chat.model

enum class Permission {
    MICROPHONE,
    CAMERA
}
