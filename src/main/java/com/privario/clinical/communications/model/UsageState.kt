package com.privario.clinical.communications.model

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

/**
 * A device's usage state. Note that this state only refers to the current set of changes. 
|It is up to the receiver to keep track if there are multiple saves during the session.
 */
@Documentation(
    description = "A device's usage state. Note that this state only refers to the current set of changes. " +
    "\n    |It is up to the receiver to keep track if there are " +
    "multiple saves during the session.",
)
/**
 * The state covers only the current set of changes, so a receiver that needs to see several saves
 * in one session must record them itself.
 */
public enum class UsageState {
    /**
     * Changing any serialized name breaks peers that match on these wire strings.
     */
    @SerializedName("no_changes")
    NO_CHANGES,

    @SerializedName("unsaved_changes")
    UNSAVED_CHANGES,

    @SerializedName("saving_changes")
    SAVING_CHANGES,

    @SerializedName("saving_changes_failed")
    SAVING_CHANGES_FAILED,

    @SerializedName("saved_changes")
    SAVED_CHANGES,
}
