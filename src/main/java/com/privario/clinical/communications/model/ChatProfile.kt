package com.privario.clinical.communications.model

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

/**
 * The user's chat profile.
 *
 * @constructor Creates a new Chat Profile.
 *
 * @property name The user's name.
 *
 * @property inputStatus The user's input status.
 */
@Documentation(description = "The user's chat profile.")
class ChatProfile(
        @SerializedName("name") val name: String,
        @SerializedName("inputStatus") val inputStatus: InputStatus)
